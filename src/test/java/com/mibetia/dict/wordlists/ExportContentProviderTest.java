/*
 * Robolectric tests of the word-list store and the content provider that exports it. entry builds
 * a TabItem with one message, so each field can be checked after a round trip. The first test
 * empties the shared store, fills the recents and favourites lists with duplicates and a removal,
 * then stops and reloads to show what survives. The second test queries the provider, where the
 * selection, not the URI path, names the list, and checks the row's columns and the MIME type.
 */
package com.mibetia.dict.wordlists;

import android.database.Cursor;
import android.net.Uri;

import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ExportContentProviderTest {

	private static TabItem entry(int index, int lang, String prefix, String title) {
		TabItem item = new TabItem();
		item.setIndex(index);
		item.setCode(lang);
		item.setPrefix(prefix);
		item.setTitle(title);
		item.getMessages().add("meaning");
		return item;
	}

	@Test
	public void storeKeepsListsAcrossReloads() throws Exception {
		TranslationStore store = TranslationStore.getInstance();
		// The store is a shared singleton, so stopping it first clears whatever another test left.
		store.stop();
		// After a stop, no list exists yet, so getItems returns null rather than an empty list.
		assertNull(store.getItems(ExportList.Recents, false));
		store.addItem(ExportList.Recents, entry(3, 0, "der", "Hund"));
		store.addItem(ExportList.Recents, entry(5, 1, "", "kutya"));
		// Adding the same entry again must not grow the list: only 2 recents remain after the
		// reload.
		store.addItem(ExportList.Recents, entry(3, 0, "der", "Hund"));
		store.addItem(ExportList.Favorites, entry(5, 1, "", "kutya"));
		// The removal names a different title but the same index, language and prefix, and it
		// still empties the favourites.
		store.removeItem(ExportList.Favorites, entry(5, 1, "", "other title, same entry"));

		store.stop();
		// Stopping and loading again proves that the lists and the messages outlive the in-memory
		// copy.
		store.load();
		List recents = store.getItems(ExportList.Recents, false);
		assertEquals(2, recents.size());
		assertEquals("Hund", ((TabItem) recents.get(0)).getTitle());
		assertEquals("[meaning]", ((TabItem) recents.get(1)).getMessages().toString());
		assertEquals(0, store.getCount(ExportList.Favorites));
	}

	@Test
	public void exportsTheListTheSelectionNames() {
		TranslationStore store = TranslationStore.getInstance();
		store.stop();
		store.addItem(ExportList.Favorites, entry(7, 0, "das", "Haus"));
		String authority = RuntimeEnvironment.getApplication().getString(R.string.export_authority);
		ExportContentProvider provider = Robolectric.setupContentProvider(ExportContentProvider.class, authority);
		Uri uri = Uri.parse("content://" + authority + "/FAVOURITES");

		// The lowercase name still selects the favourites.
		Cursor favorites = provider.query(uri, null, "favourites", null, null);
		assertEquals(1, favorites.getCount());
		favorites.moveToFirst();
		// Column 0 holds the entry's index.
		assertEquals(7, favorites.getInt(0));
		assertEquals("Haus", favorites.getString(favorites.getColumnIndex("WORD")));
		assertEquals("das", favorites.getString(favorites.getColumnIndex("PREWORD")));
		// The language code comes back as a string.
		assertEquals("0", favorites.getString(favorites.getColumnIndex("LANG")));
		// The same URI with RECENTS as the selection returns the empty recents list.
		assertEquals(0, provider.query(uri, null, "RECENTS", null, null).getCount());
		assertEquals("vnd.android.cursor.dir/vnd.com.mibetia.provider.favourites", provider.getType(uri));
	}
}
