/*
 * Checks the search suggestion provider against the installed sample database. The provider is
 * created under the authority taken from the app's resources. It is queried on the suggestion
 * path, with the search term as the last path segment.
 */
package com.mibetia.dict;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchProviderTest {

	@Test
	public void suggestsEntriesWithIndexAndLanguage() throws Exception {
		TestData.installDatabase();
		String authority = RuntimeEnvironment.getApplication().getString(R.string.search_authority);
		QuickSearchProvider provider = Robolectric.setupContentProvider(QuickSearchProvider.class, authority);
		// The term in capitals still finds Hund, so the match here does not depend on case.
		Uri uri = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/HUND");

		Cursor cursor = provider.query(uri, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// The intent data is the entry's index and language code joined by a comma, which is
		// enough to load the entry back.
		String[] data = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)).split(",");
		TabItem entry = Dictionary.getItem(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
		assertEquals("Hund", entry.getTitle());
		assertEquals("Hund", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("kutya, eb", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, provider.getType(uri));

		// Both languages are searched.
		assertEquals(2, provider.query(Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/ab"), null, null, null, null).getCount());
		// With no term after the suggestion path, the cursor is empty.
		assertTrue(provider.query(Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, null, null).getCount() == 0);

		try {
			// A query with any selection is refused with IllegalArgumentException.
			provider.query(uri, null, "word = ?", null, null);
			fail("a selection is not allowed");
		} catch (IllegalArgumentException expected) {
		}
	}
}
