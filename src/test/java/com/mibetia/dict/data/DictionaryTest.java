/*
 * Runs the dictionary's searches against the sample database: prefix suggestions in each language,
 * the simple mode across both languages, nearest-word lookup in the index, the alphabet sections
 * of the word list, and the asynchronous forms that report to a Handler. Asynchronous results
 * arrive as messages on the main looper. The test drives that looper with TestData.waitFor and
 * copies each message into a list before reading it.
 */
package com.mibetia.dict.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mibetia.dict.DatabaseManager;
import com.mibetia.dict.TestData;
import com.mibetia.dict.model.TabItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
	/**
	 * The dictionary is a singleton shared by all tests; setUp reinstalls the database under it.
	 */
	private final Dictionary dictionary = Dictionary.getInstance();
	private final List<Message> received = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message, because the looper recycles the original once
			// handleMessage returns.
			received.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		TestData.installDatabase();
	}

	private static List<String> titles(List<TabItem> items) {
		List<String> res = new ArrayList<String>();
		for (TabItem item : items) {
			res.add(item.getTitle());
		}
		return res;
	}

	@Test
	public void searchesByPrefixInEachLanguage() {
		// In the sample data language 0 is the German side and language 1 the Hungarian side.
		List<String> german = titles(dictionary.search("ha", 0, 100, SearchMode.Suggestion));
		assertEquals("[Haus]", german.toString());
		List<String> hungarian = titles(dictionary.search("ku", 1, 100, SearchMode.Suggestion));
		assertEquals("[kutya]", hungarian.toString());
		// Both languages, and Simple adds the words that contain the query after those that begin with it.
		assertEquals("[nap, jó napot]", titles(dictionary.search("nap", -1, 100, SearchMode.Simple)).toString());
		// The limit caps the list, here at one of the words that start with "g".
		assertEquals(1, dictionary.search("g", 0, 1, SearchMode.Suggestion).size());
		// An empty query gives an empty list, not null.
		assertTrue(dictionary.search("", 0, 100, SearchMode.Suggestion).isEmpty());
	}

	@Test
	public void findsTheNearestWordAndItsEntry() throws Exception {
		Database db = DatabaseManager.getInstance().getDatabase();
		int hund = db.findIndex("Hund", IndexType.WORD, 0);
		// findIndex returns the first word at or after the query, so "hun" lands on "Hund"; with
		// no word at or after "zzz" it gives -1.
		assertEquals(hund, db.findIndex("hun", IndexType.WORD, 0));
		assertEquals(-1, db.findIndex("zzz", IndexType.WORD, 0));
		// Accents are left out of the order: "Tür" stands among the words with "tu".
		assertEquals("Tür", Dictionary.getItem(db.findIndex("tur", IndexType.WORD, 0), 0).getTitle());

		TabItem entry = Dictionary.getItem(hund, 0);
		assertEquals("Hund", entry.getTitle());
		assertEquals("der ", entry.getPrefix());
		assertEquals("hʊnt", entry.getPhonetic());
		assertEquals("kutya, eb", entry.getSummary());
		assertEquals(0, entry.getCode());
		assertEquals(hund, entry.getIndex());
	}

	@Test
	public void sectionsCoverTheWordListByFirstLetter() {
		List<Section> sections = dictionary.getSections(0);
		// Section starts count from 1: the first starts at 1 and each later one at the running
		// total plus 1, which is why getItem is called with start - 1.
		assertEquals(1, sections.get(0).getStart());
		int total = 0;
		for (Section section : sections) {
			assertEquals(total + 1, section.getStart());
			String first = Dictionary.getItem(section.getStart() - 1, 0).getTitle();
			// The label is the first letter of the word's key form, in upper case.
			assertEquals(section.getLabel(), Database.key(first).substring(0, 1).toUpperCase());
			total += section.getSize();
		}
		// The sizes add up to the word count, so the sections leave no gap and do not overlap.
		assertEquals(dictionary.getWordCount(0), total);
	}

	@Test
	public void asyncSearchesReachTheHandler() throws Exception {
		// Four requests go out, but the Hungarian lookup is cancelled, so exactly three messages
		// are expected.
		dictionary.liveSearch("Hun", 0, handler);
		dictionary.lookupAsync("Tag", 0, handler);
		dictionary.lookupAsync("víz", 1, handler);
		dictionary.cancelLookup(1);
		dictionary.search("kut", 1, handler, SearchMode.Simple);
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return received.size() == 3;
			}
		}));
		// The live search sends the index of the nearest word as the message object.
		assertEquals("Hund", Dictionary.getItem((Integer) received.get(0).obj, 0).getTitle());
		assertEquals("[Guten Tag]", titles((List<TabItem>) received.get(1).obj).toString());
		// The message's what is 1, matching the language of that search.
		assertEquals(1, received.get(2).what);
		assertEquals("[kutya]", titles((List<TabItem>) received.get(2).obj).toString());
	}

	@Test
	public void searchWithoutDatabaseGivesNothing() {
		TestData.removeDatabase();
		// Without a database the search returns null rather than an empty list.
		assertNull(dictionary.search("Hund", 0, 100, SearchMode.Suggestion));
	}
}
