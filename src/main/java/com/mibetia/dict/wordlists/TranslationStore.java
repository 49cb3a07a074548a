package com.mibetia.dict.wordlists;

import android.util.Log;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.model.TabItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the Recents and Favorites lists, oldest entry first, each in a JSON file of the app's
 * files folder, so that they last across restarts.
 */
public final class TranslationStore {
	private static final String TAG = TranslationStore.class.getName();

	private static final TranslationStore instance = new TranslationStore();

	/**
	 * Null until the lists are loaded.
	 */
	private Map<ExportList, List<TabItem>> lists;

	private TranslationStore() {
	}

	public static TranslationStore getInstance() {
		return instance;
	}

	/**
	 * Reads the lists from their files, unless they are read already.
	 */
	public synchronized void load() {
		if (lists != null) {
			return;
		}
		Map<ExportList, List<TabItem>> read = new EnumMap<ExportList, List<TabItem>>(ExportList.class);
		for (ExportList list : ExportList.values()) {
			try {
				read.put(list, readList(list));
			} catch (Exception ex) {
				Log.e(TAG, "Cannot read " + list, ex);
				read.put(list, new ArrayList<TabItem>());
			}
		}
		lists = read;
	}

	/**
	 * Forgets the lists read; the next use reads them again.
	 */
	public synchronized void stop() {
		lists = null;
	}

	public List getItems(ExportList list) throws IOException {
		return getItems(list, true);
	}

	/**
	 * A copy of the list, oldest entry first. Without load it is null unless the list may be read
	 * now; it is null too for no list.
	 */
	public synchronized List getItems(ExportList list, boolean load) throws IOException {
		if (lists == null) {
			if (!load) {
				return null;
			}
			load();
		}
		return list == null ? null : new ArrayList<TabItem>(lists.get(list));
	}

	/**
	 * Adds the entry at the end of the list, unless it is there already.
	 */
	public synchronized void addItem(ExportList list, TabItem item) {
		load();
		if (!lists.get(list).contains(item)) {
			lists.get(list).add(item);
			save(list);
		}
	}

	public synchronized void removeItem(ExportList list, TabItem item) {
		load();
		if (lists.get(list).remove(item)) {
			save(list);
		}
	}

	public synchronized int getCount(ExportList list) {
		return lists == null ? 0 : lists.get(list).size();
	}

	private static File file(ExportList list) {
		return new File(StaticContextApplication.getAppContext().getFilesDir(), list.name() + ".json");
	}

	private static List<TabItem> readList(ExportList list) throws IOException, JSONException {
		List<TabItem> items = new ArrayList<TabItem>();
		File file = file(list);
		if (!file.exists()) {
			return items;
		}
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int done = 0;
			while (done < data.length) {
				done += in.read(data, done, data.length - done);
			}
		} finally {
			in.close();
		}
		JSONArray array = new JSONArray(new String(data, "UTF-8"));
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			TabItem item = new TabItem();
			item.setIndex(obj.getInt("index"));
			item.setCode(obj.getInt("language"));
			item.setTitle(obj.getString("title"));
			item.setPrefix(obj.optString("prefix"));
			item.setPhonetic(obj.optString("phonetic"));
			JSONArray meanings = obj.getJSONArray("meanings");
			for (int m = 0; m < meanings.length(); m++) {
				item.getMessages().add(meanings.getString(m));
			}
			items.add(item);
		}
		return items;
	}

	private void save(ExportList list) {
		try {
			JSONArray array = new JSONArray();
			for (TabItem item : lists.get(list)) {
				JSONObject obj = new JSONObject();
				obj.put("index", item.getIndex());
				obj.put("language", item.getCode());
				obj.put("title", item.getTitle());
				obj.put("prefix", item.getPrefix());
				obj.put("phonetic", item.getPhonetic());
				obj.put("meanings", new JSONArray(item.getMessages()));
				array.put(obj);
			}
			OutputStream out = new FileOutputStream(file(list));
			try {
				out.write(array.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Cannot save " + list, ex);
		}
	}
}
