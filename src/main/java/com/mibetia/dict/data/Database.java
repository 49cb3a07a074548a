package com.mibetia.dict.data;

import com.mibetia.dict.model.TabItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The installed dictionary. The file is UTF-8 text: its first line is the release date of the
 * data (yyyy-MM-dd'T'HH:mm:ssZ), each further line an entry with tab-separated fields: language
 * (0 or 1), the word written before the headword (a German article, or empty), the headword, its
 * phonetic spelling (or empty), then one field for each meaning. Each language's words are kept
 * in alphabetical order, and an entry's index is its position there. An entry's prefix is the
 * article with the space that parts it from the headword.
 */
public final class Database {

	private final Date version;

	private final List<List<TabItem>> words = new ArrayList<List<TabItem>>();

	private final List<List<String>> keys = new ArrayList<List<String>>();

	private final List<List<Section>> sections = new ArrayList<List<Section>>();

	private static final Comparator<TabItem> ORDER = new Comparator<TabItem>() {
		@Override
		public int compare(TabItem a, TabItem b) {
			int res = key(a.getTitle()).compareTo(key(b.getTitle()));
			return res != 0 ? res : a.getTitle().compareTo(b.getTitle());
		}
	};

	public Database(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String first = reader.readLine();
			if (first == null) {
				throw new IOException("Empty database: " + path);
			}
			version = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(first.trim());
			for (int lang = 0; lang < 2; lang++) {
				words.add(new ArrayList<TabItem>());
			}
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				if (fields.length < 3) {
					continue;
				}
				TabItem entry = new TabItem();
				entry.setCode(Integer.parseInt(fields[0]));
				entry.setPrefix(fields[1].length() > 0 ? fields[1] + " " : "");
				entry.setTitle(fields[2]);
				entry.setPhonetic(fields.length > 3 ? fields[3] : "");
				for (int i = 4; i < fields.length; i++) {
					entry.getMessages().add(fields[i]);
				}
				words.get(entry.getCode()).add(entry);
			}
		} catch (ParseException ex) {
			throw new IOException("Unreadable database version: " + path, ex);
		} catch (RuntimeException ex) {
			throw new IOException("Unreadable database: " + path, ex);
		} finally {
			reader.close();
		}
		for (List<TabItem> list : words) {
			Collections.sort(list, ORDER);
			List<String> listKeys = new ArrayList<String>();
			List<Section> listSections = new ArrayList<Section>();
			Section section = null;
			for (int i = 0; i < list.size(); i++) {
				TabItem entry = list.get(i);
				entry.setIndex(i);
				String key = key(entry.getTitle());
				listKeys.add(key);
				String label = key.length() > 0 ? key.substring(0, 1).toUpperCase() : "";
				if (section == null || !section.getLabel().equals(label)) {
					section = new Section(label, i + 1);
					listSections.add(section);
				}
				section.grow();
			}
			keys.add(listKeys);
			sections.add(listSections);
		}
	}

	/**
	 * The text the words are ordered and found by: lower case, without accents.
	 */
	static String key(String text) {
		String plain = Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD);
		return plain.replaceAll("\\p{M}", "");
	}

	public Date getVersion() {
		return version;
	}

	public void close() {
		words.clear();
		keys.clear();
		sections.clear();
	}

	/**
	 * The index of the first word at or after the given text in the language's order, or -1 when
	 * the text would come after every word.
	 */
	public int findIndex(String word, IndexType type, int lang) throws IOException {
		if (keys.isEmpty()) {
			throw new IOException("The database is closed");
		}
		List<String> list = keys.get(lang);
		String key = key(word);
		int low = 0;
		int high = list.size();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (list.get(mid).compareTo(key) < 0) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low < list.size() ? low : -1;
	}

	List<TabItem> getWords(int lang) {
		return words.get(lang);
	}

	/**
	 * The key of each word, in the order of getWords.
	 */
	List<String> getKeys(int lang) {
		return keys.get(lang);
	}

	List<Section> getSections(int lang) {
		return sections.get(lang);
	}
}
