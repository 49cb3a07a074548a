/*
 * Serves the app's favourites or recents list as a read-only cursor through a content provider.
 * onCreate registers the FAVOURITES and RECENTS paths under the export authority read from
 * resources. query accepts only those paths, picks the list from the selection string and builds a
 * MatrixCursor of id, word, prefix and language code from TranslationStore. Insert, update and
 * delete change nothing.
 */
package com.mibetia.dict.wordlists;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;

import java.util.List;

public class ExportContentProvider  extends ContentProvider {
  private static final String tag = ExportContentProvider.class.getName();

  /**
   * This is the column order of every row buildCursor adds; the language code goes in as a string.
   */
  private static final String[] projection = { "_id", "WORD", "PREWORD", "LANG" };

  private static UriMatcher uriMatcher;
  private String authority;
  private String favouritesType;
  private String recentsType;

  /**
   * Initializes the URI matcher and the MIME types.
   */
  @Override
  public boolean onCreate() {
    try {
      authority = getContext().getString(R.string.export_authority);
      favouritesType = "vnd.android.cursor.dir/vnd.com.mibetia.provider.favourites";
      recentsType = "vnd.android.cursor.dir/vnd.com.mibetia.provider.recents";
      
      uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      // Codes 0 and 1 registered here are the only cases getType and query accept.
      uriMatcher.addURI(authority, "FAVOURITES", 0);
      uriMatcher.addURI(authority, "RECENTS", 1);
    } catch (Throwable t) {
      Log.e("ExportContentProvider", "Error while initializing export provider.", t);
    }
    return true;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    switch (uriMatcher.match(uri)) {
    case 0: // FAVOURITES
      return favouritesType;
    case 1: // RECENTS
      return recentsType;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  /**
   * The selection names the list to export; requests are refused in the paid app.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    int uc = uriMatcher.match(uri);
    // The URI path only has to be one of the two registered ones, and the list returned is chosen
    // by the selection. A RECENTS URI with selection "FAVOURITES" therefore returns favourites,
    // and any other selection passes a null mode on unchanged.
    if (uc == 0 || uc == 1) {
      if (TextUtils.isEmpty(selection)) {
        throw new IllegalArgumentException("selection not allowed for " + uri);
      }

      AppSettings.getInstance();
      // A cursor is returned only when AppSettings reports the app as not paid; otherwise the
      // request is refused.
      if (AppSettings.isPayed() == false) {
        ExportList mode = null;
        if ("FAVOURITES".equalsIgnoreCase(selection)) {
          mode = ExportList.Favorites;
        } else if ("RECENTS".equalsIgnoreCase(selection)) {
          mode = ExportList.Recents;
        }
        return buildCursor(mode);
      } else {
        throw new IllegalArgumentException("request from paid app not allowed for " + uri);
      }
    } else {
      throw new IllegalArgumentException("Unknown URL " + uri);
    }
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  private static Cursor buildCursor(ExportList mode) {
    MatrixCursor cursor = new MatrixCursor(projection);
    try {
      // If reading the list throws, the error is logged and the cursor is returned with the rows
      // added so far, possibly none.
      List<TabItem> items = TranslationStore.getInstance().getItems(mode);
      if (items != null) {
        for (TabItem item : items) {
          cursor.addRow(new Object[] { item.getIndex(), item.getTitle(), item.getPrefix(), String.valueOf(item.getCode()) });
        }
      }
    } catch (Exception e) {
      Log.i(ExportContentProvider.tag, "getTranslations", e);
    }
    return cursor;
  }
}
