/*
 * Tests the search sources the registry builds: the live word list, the smart and Hungarian
 * searches, online translation, Wikipedia, and the Recents and Favorites lists, against the stub
 * servers. Sources are found by position or by key. setUp removes the database, and tests load it
 * midway by installing it and notifying databaseReady, so each source is seen before and after.
 * Events travel on static observables of SourceRegistry; observers added to them are removed
 * afterwards, because they outlive the test. clearSources runs at both ends so the sources are
 * rebuilt from settings.
 */
package com.mibetia.dict.list;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.TestData;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.gtrans.TranslationService;
import com.mibetia.dict.model.EntrySource;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.wiki.WikiService;
import com.mibetia.dict.wordlists.ExportList;
import com.mibetia.dict.wordlists.TranslationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search sources as SourceRegistry builds them, with the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcesTest {
	private final SourceRegistry registry = SourceRegistry.getInstance();
	/**
	 * Every object passed to the recorder is kept in order, so tests can wait for a count and read
	 * a given event.
	 */
	private final List<Object> heard = new ArrayList<Object>();
	private final Observer recorder = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			heard.add(data);
		}
	};

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		TestData.removeDatabase();
		TranslationStore.getInstance().stop();
		// Clearing makes the registry build its sources anew, so no state from an earlier test
		// stays in them.
		registry.clearSources();
	}

	@After
	public void tearDown() {
		registry.clearSources();
		// searchChanged is static and would keep the recorder, and the list it fills, after the
		// test.
		SourceRegistry.searchChanged.deleteObserver(recorder);
	}

	// The online sources and the word lists, by key
	private DataSource source(Object key) {
		// Walks all sources, not only the visible ones, and casts each to KeyedSource; the key is
		// a TranslationService, WikiService or ExportList value.
		for (int i = 0; i < registry.getAllCount(); i++) {
			DataSource source = registry.getAllSource(i);
			if (((KeyedSource) source).getKey().equals(key)) {
				return source;
			}
		}
		// The failure names the key that no source had.
		throw new AssertionError(key);
	}

	private static void type(DataSource source, String text) {
		// The arguments follow TextWatcher: the whole text as new, from 0, replacing nothing.
		source.onTextChanged(text, 0, 0, text.length());
		// Advancing the looper clock by a second runs any search the source posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static TabItem row(DataSource source, int position) {
		return (TabItem) source.getItem(position);
	}

	private static void loadDatabase() throws Exception {
		TestData.installDatabase();
		SourceRegistry.databaseReady.notifyObservers();
	}

	private static void awaitAnswers(final BaseSource source) throws Exception {
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// pendingCount is the number of requests still unanswered, so 0 means every answer
				// has come in.
				return source.pendingCount == 0;
			}
		}));
	}

	private static List<String> titles(DataSource source) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < source.getCount(); i++) {
			res.add(row(source, i).getTitle());
		}
		return res;
	}

	@Test
	public void liveSearchShowsTheWordListAndJumpsToTheTypedWord() throws Exception {
		DataSource live = registry.getAllSource(0);
		SourceRegistry.searchChanged.addObserver(recorder);
		live.onActivated();
		// Before the database loads, the live list holds one row, whose code is -874.
		assertEquals(1, live.getCount());
		assertEquals(-874, row(live, 0).getCode());

		loadDatabase();
		// Once the database is ready, the list has one row per German word.
		assertEquals(Dictionary.getInstance().getWordCount(0), live.getCount());
		// Abend, Apfel, Arbeit, Auto, then Baum opens section B.
		assertEquals("A", live.getSections()[0].toString());
		// Section 1 is B: the four A words take positions 0 to 3, so it starts at 4.
		assertEquals(4, live.getPositionForSection(1));
		assertEquals(1, live.getSectionForPosition(4));
		assertEquals("Baum", row(live, 4).getTitle());

		type(live, "Hund");
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.size() == 2;
			}
		}));
		// The second event heard carries the row position of the typed word; the tab position
		// follows it, and the badge shows the word's first letter.
		int position = (Integer) heard.get(1);
		assertEquals("Hund", row(live, position).getTitle());
		assertEquals(position, live.getTabPos());
		assertEquals("H", live.getCountText());

		// Typed in the background, the word waits for the tab; the badge shows its first letter.
		live.onDeactivated();
		type(live, "katze");
		assertEquals("K", live.getCountText());
		// Activating the tab runs the jump that waited, which gives the third event.
		live.onActivated();
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.size() == 3;
			}
		}));
		assertEquals("Katze", row(live, (Integer) heard.get(2)).getTitle());
	}

	@Test
	public void smartSearchListsMatchesAndSaysWhenNothingMatches() throws Exception {
		// Source 2 is the smart search.
		final DataSource smart = registry.getAllSource(2);
		smart.onActivated();
		// Typed before the database is there, the query runs once it is.
		type(smart, "hun");
		assertEquals(-874, row(smart, 0).getCode());
		loadDatabase();
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The query typed earlier runs once the database is ready, and its first row
				// changes to a German entry, code 0.
				return row(smart, 0).getCode() == 0;
			}
		}));
		assertEquals(Arrays.asList("Hund"), titles(smart));
		// The smart search's badge counts the matches.
		assertEquals("1", smart.getCountText());

		type(smart, "xyzzy");
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends only when the first row is no longer code -1 and the badge reads
				// "0", leaving the single "No result" row.
				return row(smart, 0).getCode() != -1 && smart.getCountText().equals("0");
			}
		}));
		assertEquals(-876, row(smart, 0).getCode());
		assertEquals("No result", row(smart, 0).getTitle());

		// In the background only the badge counts; the rows come when the tab is activated.
		final DataSource hungarian = registry.getAllSource(3);
		type(hungarian, "kut");
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hungarian.getCountText().equals("1");
			}
		}));
		hungarian.onActivated();
		assertTrue(TestData.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(hungarian, 0).getCode() == 1;
			}
		}));
		assertEquals(Arrays.asList("kutya"), titles(hungarian));
	}

	@Test
	public void onlineTranslationAnswersInBothDirections() throws Exception {
		// Every translation service has its own source, found by using the enum value as its key.
		for (TranslationService service : TranslationService.values()) {
			BaseSource translate = (BaseSource) source(service);
			translate.onActivated();
			type(translate, "Hund");
			awaitAnswers(translate);
			// The answer from Hungarian gives the query back, so it is dropped.
			assertEquals(1, translate.getCount());
			TabItem item = row(translate, 0);
			// The service name leads the message, so a failure shows which service broke.
			assertEquals(service + "", "hund", item.getTitle());
			assertEquals(Arrays.asList("kutya"), item.getMessages());
			assertEquals(0, item.getCode());
			assertEquals(service == TranslationService.GoogleTranslate ? EntrySource.SourceGoogleTranslate
					: EntrySource.SourceBingTanslate, item.getSource());

			// A Hungarian query comes back as a row with code 1 and the German translation as its
			// summary.
			type(translate, "kutya");
			awaitAnswers(translate);
			assertEquals("der hund", row(translate, 0).getSummary());
			assertEquals(1, row(translate, 0).getCode());
		}
	}

	@Test
	public void unreachableServerGivesTheErrorRowAndTheBadgeFollowsTheNetwork() throws Exception {
		BaseSource translate = (BaseSource) source(TranslationService.GoogleTranslate);
		translate.onActivated();
		// The server is stopped so the request fails, and it is started again in finally so later
		// tests have it even if this one fails.
		StubServer.stop();
		try {
			type(translate, "Hund");
			awaitAnswers(translate);
		} finally {
			StubServer.start();
		}
		// A failed request leaves one row titled "Error" with code -1.
		assertEquals(-1, row(translate, 0).getCode());
		assertEquals("Error", row(translate, 0).getTitle());

		assertEquals("ON", translate.getCountText());
		Context context = StaticContextApplication.getAppContext();
		// Clearing the active network and sending the connectivity broadcast, then idling the
		// looper, lets the source's receiver run and switch the badge to "OFF".
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("OFF", translate.getCountText());
	}

	@Test
	public void wikipediaListsArticlesWithSummaryAndAddress() throws Exception {
		BaseSource wiki = (BaseSource) source(WikiService.Wikipedia);
		wiki.onActivated();
		type(wiki, "Hund");
		awaitAnswers(wiki);
		// The stub answers with two articles, listed in that order.
		assertEquals(Arrays.asList("Hund", "Hunderasse"), titles(wiki));
		TabItem item = row(wiki, 0);
		assertEquals(0, item.getCode());
		assertEquals(EntrySource.SourceWiki, item.getSource());
		// Each row carries the address of the article's page.
		assertEquals("http://de.m.wikipedia.org/wiki/Hund", item.getUrl());
		// Templates and link targets go; the bold "'''Hund'''" leaves no quote, the heading "===Name===" no "=".
		assertEquals("Der Hund ist ein Haustier und stammt vom Wolf ab.NameDas Wort ist in allen germanischen Sprachen belegt.",
				item.getSummary());
	}

	@Test
	public void wordListsShowTheStoreAndDeleteSelectedRowsInEditMode() throws Exception {
		TestData.installDatabase();
		TranslationStore store = TranslationStore.getInstance();
		// One entry from each language is added, Abend and then ablak.
		store.addItem(ExportList.Recents, Dictionary.getItem(0, 0));
		store.addItem(ExportList.Recents, Dictionary.getItem(0, 1));
		store.stop();
		final DataSource recents = source(ExportList.Recents);
		DataSource favorites = source(ExportList.Favorites);
		recents.onActivated();
		// Until databaseReady fires, the list shows one row with code -874.
		assertEquals(-874, row(recents, 0).getCode());

		SourceRegistry.databaseReady.notifyObservers();
		// The list shows the later-added entry first, and the badge counts both.
		assertEquals(Arrays.asList("ablak", "Abend"), titles(recents));
		assertEquals("2", recents.getCountText());
		favorites.onActivated();
		// An empty list shows one row saying there are no favorites yet.
		assertEquals("No favorites yet", row(favorites, 0).getTitle());

		// The adapter's part: select the rows select-all asks for, and hand them over on delete.
		final List<Object> selected = new ArrayList<Object>();
		// This observer plays the adapter's part: it selects every row when select-all is checked
		// and passes the selection to deleteItems on delete.
		Observer adapter = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (observable == SourceRegistry.selectAllChanged && (Boolean) data) {
					for (int i = 0; i < recents.getCount(); i++) {
						selected.add(recents.getItem(i));
					}
				} else if (observable == SourceRegistry.deleteRequested) {
					recents.deleteItems(selected);
				}
			}
		};
		SourceRegistry.selectAllChanged.addObserver(adapter);
		SourceRegistry.deleteRequested.addObserver(adapter);
		SourceRegistry.editModeToggled.addObserver(recorder);
		try {
			View bar = recents.getTitleBar();
			CheckBox all = (CheckBox) bar.findViewById(R.wordlist.selectAll);
			// Entering edit mode sends one editModeToggled event and swaps the edit button for the
			// delete button.
			bar.findViewById(R.wordlist.edit).performClick();
			assertEquals(1, heard.size());
			assertEquals(View.VISIBLE, bar.findViewById(R.wordlist.delete).getVisibility());
			assertEquals(View.GONE, bar.findViewById(R.wordlist.edit).getVisibility());
			all.performClick();
			bar.findViewById(R.wordlist.delete).performClick();
			// Deleting empties Recents in the store; the list then shows a row with code -876, and
			// edit mode ends with select-all unchecked.
			assertEquals(0, store.getCount(ExportList.Recents));
			assertEquals(-876, row(recents, 0).getCode());
			assertEquals(View.VISIBLE, bar.findViewById(R.wordlist.edit).getVisibility());
			assertFalse(all.isChecked());
		} finally {
			SourceRegistry.selectAllChanged.deleteObserver(adapter);
			SourceRegistry.deleteRequested.deleteObserver(adapter);
			SourceRegistry.editModeToggled.deleteObserver(recorder);
		}
	}

	@Test
	public void enablingASourcePersistsAndChangesTheVisibleSources() {
		AppSettings settings = AppSettings.getInstance();
		DataSource google = source(TranslationService.GoogleTranslate);
		DataSource recents = source(ExportList.Recents);
		google.setTabEnabled(true);
		recents.setTabEnabled(false);
		// refreshVisible rebuilds the visible list from the tab flags.
		registry.refreshVisible();
		assertTrue(registry.indexOfVisible(google) >= 0);
		assertEquals(-1, registry.indexOfVisible(recents));

		// Rebuilt sources read their flags from AppSettings, so the same sources are shown as
		// before the clear.
		registry.clearSources();
		assertTrue(settings.getClassFlag(TranslateSource.class, 0, false));
		assertTrue(registry.indexOfVisible(source(TranslationService.GoogleTranslate)) >= 0);
		assertEquals(-1, registry.indexOfVisible(source(ExportList.Recents)));

		// With the tabs switched off every source is shown.
		settings.setTabsEnabled(false);
		registry.refreshVisible();
		assertEquals(registry.getAllCount(), registry.getVisibleCount());
		// The flags are kept in AppSettings, so this test's changes are undone for the tests after
		// it.
		settings.setTabsEnabled(true);
		source(TranslationService.GoogleTranslate).setTabEnabled(false);
		source(ExportList.Recents).setTabEnabled(true);
	}
}
