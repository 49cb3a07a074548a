package com.mibetia.dict.data;

import android.os.Handler;
import android.util.Log;

import com.mibetia.dict.DatabaseManager;
import com.mibetia.dict.model.TabItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the installed database. The searches that take a Handler run on a worker thread and
 * send their result to it as a message whose what is the language and whose obj is the result:
 * the list of entries, or for a live search the Integer position of the nearest word.
 */
public final class Dictionary {

	private static final String TAG = Dictionary.class.getName();

	private static final Dictionary instance = new Dictionary();

	private Database database;

	private ExecutorService worker;

	private final Job[] lookups = new Job[2];

	private Dictionary() {
	}

	public static Dictionary getInstance() {
		return instance;
	}

	private synchronized Database database() {
		if (database == null) {
			database = DatabaseManager.getInstance().getDatabase();
		}
		return database;
	}

	/**
	 * The entry at the given position of a language's word list.
	 */
	public static TabItem getItem(int index, int lang) {
		return instance.database().getWords(lang).get(index);
	}

	public int getWordCount(int lang) {
		return database().getWords(lang).size();
	}

	public List<Section> getSections(int lang) {
		return database().getSections(lang);
	}

	/**
	 * The entries that match the query in the language (-1 for both), at most limit of them; null
	 * when the database cannot be read.
	 */
	public List<TabItem> search(String query, int lang, int limit, SearchMode mode) {
		List<TabItem> result = new ArrayList<TabItem>();
		if (query == null || query.trim().length() == 0) {
			return result;
		}
		Database db;
		try {
			db = database();
		} catch (RuntimeException ex) {
			Log.e(TAG, "The database cannot be read", ex);
			return null;
		}
		String key = Database.key(query.trim());
		for (int pass = 0; pass < 2; pass++) {
			for (int l = 0; l < 2; l++) {
				if (lang != -1 && lang != l) {
					continue;
				}
				List<TabItem> words = db.getWords(l);
				List<String> keys = db.getKeys(l);
				for (int i = 0; i < words.size(); i++) {
					if (result.size() >= limit) {
						return result;
					}
					TabItem entry = words.get(i);
					if (matches(keys.get(i), key, mode, pass) && !result.contains(entry)) {
						result.add(entry);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Pass 0 takes the best matches, pass 1 the weaker ones: Suggestion and Simple take the words
	 * that begin with the query (Simple then those that contain it), WordTap the same word (then
	 * the words that begin with it), a lookup (no mode) the phrases that hold the query as a word.
	 */
	private static boolean matches(String word, String query, SearchMode mode, int pass) {
		if (mode == null) {
			return pass == 0 && !word.equals(query) && (" " + word.replaceAll("[^\\p{L}]+", " ") + " ").contains(" " + query + " ");
		}
		switch (mode) {
		case WordTap:
			return pass == 0 ? word.equals(query) : word.startsWith(query);
		case Simple:
			return pass == 0 ? word.startsWith(query) : word.contains(query);
		default:
			return pass == 0 && word.startsWith(query);
		}
	}

	/**
	 * Lists the matching entries of the language to the handler.
	 */
	public void search(String query, int lang, Handler handler, SearchMode mode) {
		submit(new Job(query, lang, handler, mode, false));
	}

	/**
	 * Sends the handler the position of the word nearest to the query in the language's list.
	 */
	public void liveSearch(String query, int lang, Handler handler) {
		submit(new Job(query, lang, handler, null, true));
	}

	/**
	 * Sends the handler the phrases that hold the query as a word; a newer lookup or
	 * cancelLookup of the language drops the result of the one before.
	 */
	public void lookupAsync(String query, int lang, Handler handler) {
		Job job = new Job(query, lang, handler, null, false);
		synchronized (lookups) {
			cancelLookup(lang);
			lookups[lang] = job;
		}
		submit(job);
	}

	public void cancelLookup(int lang) {
		synchronized (lookups) {
			if (lookups[lang] != null) {
				lookups[lang].cancelled = true;
				lookups[lang] = null;
			}
		}
	}

	private synchronized void submit(Job job) {
		if (worker == null) {
			worker = Executors.newSingleThreadExecutor();
		}
		worker.execute(job);
	}

	/**
	 * Ends the worker thread; a later search starts a new one.
	 */
	public synchronized void shutdown() {
		if (worker != null) {
			worker.shutdownNow();
			worker = null;
		}
	}

	/**
	 * Forgets the database read so far, after it has been closed.
	 */
	public synchronized void reset() {
		database = null;
	}

	private static final class Job implements Runnable {
		final String query;
		final int lang;
		final Handler handler;
		final SearchMode mode;
		final boolean live;
		volatile boolean cancelled;

		Job(String query, int lang, Handler handler, SearchMode mode, boolean live) {
			this.query = query;
			this.lang = lang;
			this.handler = handler;
			this.mode = mode;
			this.live = live;
		}

		@Override
		public void run() {
			Object result;
			try {
				if (live) {
					int found = instance.database().findIndex(query, IndexType.WORD, lang);
					result = found != -1 ? found : Math.max(instance.getWordCount(lang) - 1, 0);
				} else {
					result = instance.search(query, lang, 100, mode);
				}
			} catch (Exception ex) {
				Log.e(TAG, "Search failed: " + query, ex);
				return;
			}
			if (!cancelled) {
				handler.sendMessage(handler.obtainMessage(lang, result));
			}
		}
	}
}
