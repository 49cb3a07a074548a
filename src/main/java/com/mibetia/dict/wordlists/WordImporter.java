/*
 * Copies the Recents and Favorites rows of a content provider into TranslationStore on a
 * background thread, then runs the listener on the main thread in onPostExecute. Each list is
 * queried on its own path, with the same name passed as the selection.
 */
package com.mibetia.dict.wordlists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mibetia.dict.data.Dictionary;

/**
 * Imports the Recents and Favorites of the free app into the paid one, through the free app's
 * export provider; the listener runs when it is done.
 */
public class WordImporter extends AsyncTask<Object, Object, Object> {
	private static final String TAG = WordImporter.class.getName();

	private final Context context;
	private final Runnable listener;

	public WordImporter(Context context, Runnable listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String authority = context.getPackageName() + ".free.ExportContentProvider";
		for (ExportList list : ExportList.values()) {
			String name = list == ExportList.Favorites ? "FAVOURITES" : "RECENTS";
			try {
				Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/" + name), null, name, null, null);
				if (cursor == null) {
					continue;
				}
				while (cursor.moveToNext()) {
					// Column 0 is the entry's index and column 3 its language as text. addItem
					// skips an entry the list already holds and saves the file for each one it
					// adds, so running the import twice adds nothing.
					TranslationStore.getInstance().addItem(list, Dictionary.getItem(cursor.getInt(0), Integer.parseInt(cursor.getString(3))));
				}
				cursor.close();
			} catch (Exception ex) {
				// A failure ends only this list, and the loop goes on with the next one.
				Log.e(TAG, "Cannot import " + name, ex);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		listener.run();
	}
}
