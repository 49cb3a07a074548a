/*
 * Serves search suggestions to the platform search framework as a read-only content provider.
 * onCreate maps the suggestion query path, with or without a trailing query segment, to match code
 * 0 and fetches the Dictionary singleton. query rejects any selection, selection arguments or sort
 * order, lowercases the trailing segment and passes it to buildSuggestionCursor.
 * buildSuggestionCursor turns the dictionary's suggestion results into MatrixCursor rows. Insert,
 * update and delete all throw.
 */
package com.mibetia.dict;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.SearchMode;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;

import java.util.List;

public class QuickSearchProvider extends ContentProvider {

	private String AUTHORITY;

	private Dictionary dictionary;

	private static final String[] suggestionColumns = new String[] { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA };

	/**
	 * Static, so every onCreate replaces the matcher that all instances share.
	 */
	private static UriMatcher uriMatcher;

	@Override
	public boolean onCreate() {
		try {
			AUTHORITY = getContext().getString(R.string.search_authority);
			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			// Both paths map to code 0, so query and getType handle a bare path and a path with a
			// query segment alike.
			uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
			uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
			dictionary = Dictionary.getInstance();
		} catch (Throwable t) {
			Log.e("QuickSearchProvider", "Error while initializing quick search.", t);
		}
		// Returns true even when setup threw, so the provider stays registered;
		// buildSuggestionCursor fetches the dictionary again if it is still null.
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!TextUtils.isEmpty(selection)) {
			throw new IllegalArgumentException("selection not allowed for " + uri);
		}
		if (selectionArgs != null && selectionArgs.length != 0) {
			throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			throw new IllegalArgumentException("sortOrder not allowed for " + uri);
		}
		switch (uriMatcher.match(uri)) {
		case 0:
			String query = null;
			// A bare suggestion path has one segment, so query stays null and null goes to the
			// search; a path ending in "/Haus" gives the query "haus".
			if (uri.getPathSegments().size() > 1) {
				query = uri.getLastPathSegment().toLowerCase();
				Log.i("QuickSearchProvider","The query is:" + query);
			}
			return buildSuggestionCursor(query );
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 0:
			return SearchManager.SUGGEST_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	private Cursor buildSuggestionCursor(String query) {
		// Covers an onCreate that failed before the dictionary was fetched.
		if (dictionary == null) {
			dictionary = Dictionary.getInstance();
		}
		List<TabItem> searchResults = dictionary.search(query, -1, 100, SearchMode.Suggestion);
		MatrixCursor searchCursor = new MatrixCursor(suggestionColumns);
		if (searchResults != null) {
			for (TabItem entry : searchResults) {
				// The intent data packs index and code as "index,code", for example "42,1";
				// ShareTranslateActivity's ACTION_VIEW branch splits it on the comma.
				searchCursor.addRow(new Object[] { entry.getIndex(), entry.getTitle(), entry.getSummary(),
						entry.getIndex() + "," + entry.getCode() });
			}
		}
		return searchCursor;
	}
}
