/*
 * Robolectric tests of the main screen, each started from the launcher intent with the stub server
 * running, fresh settings and the sample database installed. Helpers start and finish the activity
 * through one controller. They also move the main looper on by a given time so that delayed work
 * fires, and wait on conditions that are met off the main thread. The tests cover the first
 * download, searches in several sources, the word lists, intent data, rotation, the side menu, the
 * voice result, the settings results and the buy prompt.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.IndexType;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.gtrans.TranslateActivity;
import com.mibetia.dict.info.Info;
import com.mibetia.dict.list.SourceRegistry;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.settings.SettingsActivity;
import com.mibetia.dict.wiki.WikiPageActivity;
import com.mibetia.dict.wordlists.ExportList;
import com.mibetia.dict.wordlists.TranslationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ReferenceActivityTest {
	/**
	 * Shorthand for the shared settings, which setUp resets before each test.
	 */
	private final AppSettings settings() {
		return AppSettings.getInstance();
	}

	/**
	 * Null until the first start, and kept so that finish can close the last screen before the
	 * next start.
	 */
	private ActivityController<ReferenceActivity> controller;
	private ReferenceActivity activity;
	private ListView results;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		TestData.resetSettings();
		TestData.installDatabase();
		// Not a first run, and the search options are seen: no panel and no notice.
		settings().setDataSourcesConfigured();
		settings().updateSearchOptionVersion();
	}

	/**
	 * Closes the screen a test left open, so that the next test begins without it.
	 */
	@After
	public void tearDown() {
		finish();
	}

	// Leaves the main screen as the back key does: it shuts the app's parts down.
	private void finish() {
		if (controller != null) {
			controller.get().finish();
			controller.pause().stop().destroy();
		}
	}

	private void start() {
		start(null);
	}

	// Starts the main screen as the launcher does, with the given intent data, if any.
	private void start(String data) {
		// The previous screen is closed first, as when the user has left the app and the launcher
		// starts it again.
		finish();
		// Forgets the dialogs of earlier starts, so that dialog() finds only those this start
		// shows.
		ShadowDialog.reset();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Null data clears what the launch intent had. A string is parsed as a Uri, such as "12"
		// or "index,0".
		launch.setData(data == null ? null : Uri.parse(data));
		controller = Robolectric.buildActivity(ReferenceActivity.class, launch).setup();
		// Runs the work that setup posted to the main looper with no delay, before the views are
		// looked up.
		idle(0);
		activity = controller.get();
		results = (ListView) activity.findViewById(R.main.referenceList);
	}

	private static void idle(int millis) {
		// Moves the main looper's clock on by the given time and runs the work due by then. With
		// 0, only the work already due runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void await(Callable<Boolean> condition) throws Exception {
		// TestData.waitFor must report the condition as met. The idle then runs what the
		// background work posted to the main looper.
		assertTrue(TestData.waitFor(condition));
		idle(0);
	}

	private String firstResult() {
		// The title of the adapter's first entry, which is not always the first visible row.
		return ((TabItem) results.getAdapter().getItem(0)).getTitle();
	}

	private void type(String text) throws Exception {
		activity.quickSearchInput.setText(text);
		// A second of looper time passes after the text is set, so that work the text change
		// schedules up to a second ahead runs.
		idle(1000);
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	/**
	 * The first shown AlertDialog whose message contains the text, or null if there is none. The
	 * reset in start limits the search to the dialogs of the current start.
	 */
	private static AlertDialog dialog(String message) {
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && shadowOf((AlertDialog) shown).getMessage().toString().contains(message)) {
				return (AlertDialog) shown;
			}
		}
		return null;
	}

	// Clicks a source's row in the open menu, which lists all sources.
	private void pickFromMenu(int source) {
		activity.slidingMenu.showMenu();
		idle(0);
		ListView tabs = (ListView) activity.findViewById(R.main.tabList);
		// The menu's list has header rows above the sources, so the row is the source index plus
		// their count. The click passes the source index as the id.
		int row = source + tabs.getHeaderViewsCount();
		tabs.performItemClick(tabs.getChildAt(row), row, source);
		idle(0);
	}

	private static int germanIndex(String word) throws Exception {
		// The word's index in the installed database, looked up in language 0.
		return DatabaseManager.getInstance().getDatabase().findIndex(word, IndexType.WORD, 0);
	}

	@Test
	public void firstStartDownloadsTheDatabaseThenShowsTheLastUsedSource() throws Exception {
		TestData.removeDatabase();
		// With source 1 as the last used, after the download the list holds every entry of
		// language 1, headed by ablak, with Hungarian as the source language.
		settings().setLastUsedTab(1);
		start();
		dialog("has not been downloaded yet").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter() != null && results.getAdapter().getCount() > 1;
			}
		});
		assertEquals(Dictionary.getInstance().getWordCount(1), results.getAdapter().getCount());
		assertEquals("ablak", firstResult());
		assertEquals("Hungarian", text(R.langChangeBar.fromLangText).getText().toString());
	}

	@Test
	public void afterAFailedFirstDownloadTheRowOffersItAgain() throws Exception {
		TestData.removeDatabase();
		// With the server stopped the first download fails, and the list's first entry has code
		// -874. Clicking that row once the server is back asks the question again.
		StubServer.stop();
		start();
		dialog("has not been downloaded yet").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter() != null && ((TabItem) results.getAdapter().getItem(0)).getCode() == -874;
			}
		});
		StubServer.start();
		// Clears the failed start's dialogs, so that the lookup below finds the new question.
		ShadowDialog.reset();
		results.performItemClick(null, 0, 0);
		dialog("has not been downloaded yet").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getAdapter().getCount() > 1;
			}
		});
		assertEquals("Abend", firstResult());
	}

	@Test
	public void typingReachesTheSelectedSourceAndRowsOpenTheirScreens() throws Exception {
		start();
		// The ad comes a second after the start and shortens the list; the user types once it is there.
		idle(1000);
		type("Hund");
		// The list holds every German entry, so a match shows by scrolling: the first visible
		// position becomes Hund's index.
		final int hund = germanIndex("Hund");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getFirstVisiblePosition() == hund;
			}
		});
		// Opening a row starts DetailActivity with the entry's index and language code 0 as
		// extras.
		results.performItemClick(null, hund, hund);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(hund, detail.getIntExtra("com.mibetia.dict.WORD_IDX", -1));
		assertEquals(0, detail.getIntExtra("com.mibetia.dict.WORD_LANG", -1));

		// Source 2 searches with the typed text and lists Katze first for "ka".
		pickFromMenu(2);
		type("ka");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Katze".equals(firstResult());
			}
		});

		// Source 6 lists Katze for the full word, and its row opens WikiPageActivity on the German
		// mobile Wikipedia article.
		pickFromMenu(6);
		type("Katze");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Katze".equals(firstResult());
			}
		});
		results.performItemClick(null, 0, 0);
		idle(0);
		Intent wiki = shadowOf(activity).getNextStartedActivity();
		assertEquals(WikiPageActivity.class.getName(), wiki.getComponent().getClassName());
		assertEquals("http://de.m.wikipedia.org/wiki/Katze", wiki.getStringExtra("WikiPageActivity::INTENT_URL"));
	}

	@Test
	public void afterARelaunchDeletingFromRecentsLeavesTheEditModeAndItsBoxesInStep() throws Exception {
		// The store is process wide, so the entries added here are in Recents when the screen
		// starts.
		TranslationStore store = TranslationStore.getInstance();
		store.addItem(ExportList.Recents, Dictionary.getItem(germanIndex("Hund"), 0));
		store.addItem(ExportList.Recents, Dictionary.getItem(germanIndex("Katze"), 0));
		start();
		// Recents is opened in the first screen and again in a second screen of the same process,
		// and the edit mode must work after that.
		pickFromMenu(7);
		// Back leaves the app; the launcher starts it again in the same process.
		start();
		pickFromMenu(7);
		activity.findViewById(R.wordlist.edit).performClick();
		idle(100);
		// The first row's entry, kept to check that deleting it also removes it from the store.
		TabItem first = (TabItem) results.getAdapter().getItem(0);
		((CheckBox) results.getChildAt(0).findViewById(R.wordlist_cell.deleteCheckBox)).performClick();
		activity.findViewById(R.wordlist.delete).performClick();
		idle(100);
		assertFalse(store.getItems(ExportList.Recents).contains(first));
		// After the delete, the edit button is back and the row's checkbox is hidden again, so
		// edit mode has ended.
		assertEquals(View.VISIBLE, activity.findViewById(R.wordlist.edit).getVisibility());
		assertEquals(View.GONE, results.getChildAt(0).findViewById(R.wordlist_cell.deleteCheckBox).getVisibility());
	}

	// Whether the main screen has started the detail screen on the entry since it was last asked
	private boolean openedDetail(int index) {
		// Drains the queue of started activities, so that a later call sees only the starts made
		// after this one.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (next.getIntExtra("com.mibetia.dict.WORD_IDX", -2) == index) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void intentDataOpensItsEntryAndDataWithoutASourceOpensNothing() throws Exception {
		// Data with an index but no language opens no entry.
		start("12");
		idle(100);
		assertFalse(openedDetail(12));

		final int hund = germanIndex("Hund");
		// An index and language 0 joined by a comma open that entry's detail screen, though not at
		// once, so the test waits for it.
		start(hund + ",0");
		await(() -> openedDetail(hund));
	}

	@Test
	public void aRotatedScreenLeavesOnlyItsNewSelfObserving() throws Exception {
		start();
		// Observer counts with one screen. After a recreate they must match, which holds only if
		// the old screen removed itself as the new one added itself.
		int tabs = SourceRegistry.dataChanged.countObservers();
		int lists = SourceRegistry.listChanged.countObservers();
		int searches = SourceRegistry.searchChanged.countObservers();
		controller.recreate();
		idle(0);
		assertEquals(tabs, SourceRegistry.dataChanged.countObservers());
		assertEquals(lists, SourceRegistry.listChanged.countObservers());
		assertEquals(searches, SourceRegistry.searchChanged.countObservers());
	}

	@Test
	public void theMenuOpensFromHomeAndShowsTheChosenSourcesAsTabs() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle(0);
		assertTrue(activity.slidingMenu.isMenuShowing());
		ListView tabs = (ListView) activity.findViewById(R.main.tabList);
		// Nine sources are listed below the header rows.
		assertEquals(9, tabs.getAdapter().getCount() - tabs.getHeaderViewsCount());
		// Smart search in German on, Recents off.
		((CheckBox) tabs.getChildAt(2 + 1).findViewById(R.sourcetab.enabledCheck)).performClick();
		((CheckBox) tabs.getChildAt(7 + 1).findViewById(R.sourcetab.enabledCheck)).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		assertFalse(activity.slidingMenu.isMenuShowing());
		// Once the back key closes the menu, four sources are visible, and source 2, just turned
		// on, sits at visible index 2.
		assertEquals(4, SourceRegistry.getInstance().getVisibleCount());
		assertEquals(2, SourceRegistry.getInstance().indexOfVisible(SourceRegistry.getInstance().getAllSource(2)));

		// Turning tabs off with the header's checkbox makes all nine sources visible once the
		// content shows again.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		((CheckBox) activity.findViewById(R.tabHeader.enabledCheck)).performClick();
		activity.slidingMenu.showContent();
		idle(0);
		assertFalse(settings().isTabsEnabled());
		assertEquals(9, SourceRegistry.getInstance().getVisibleCount());
	}

	@Test
	public void theFirstRunPanelAndTheNoticeOfNewSearchOptionsShowOnce() throws Exception {
		// Cleared settings make a first run. The panel opens only after a delay, here less than
		// 1.5 seconds, and no search notice shows with it.
		settings().getPrefs().edit().clear().commit();
		start();
		assertFalse(activity.slidingMenu.isMenuShowing());
		idle(1500);
		assertTrue(activity.slidingMenu.isMenuShowing());
		assertNull(dialog("New search sources"));
		activity.slidingMenu.showContent();
		idle(0);
		assertTrue(settings().isDataSourcesConfigured());

		// A seen version of 0 makes the search options outdated. The next start then shows the
		// notice instead of the panel, and the notice's negative button marks the options as seen.
		settings().getPrefs().edit().putInt("newSearchOptionVersion", 0).commit();
		start();
		idle(1500);
		assertFalse(activity.slidingMenu.isMenuShowing());
		dialog("New search sources").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(settings().isSearchOptionOutdated());
	}

	@Test
	public void theLanguageFlipAndTheVoiceResult() throws Exception {
		// Registers an activity for the speech intent, so that the screen finds a recognizer.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "recognizer";
		recognizer.activityInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		start();
		// The flip makes Hungarian the source language and lists the Hungarian entries, headed by
		// ablak.
		activity.findViewById(R.langChangeBar.langChangeIcon).performClick();
		idle(0);
		assertEquals("Hungarian", text(R.langChangeBar.fromLangText).getText().toString());
		assertEquals("German", text(R.langChangeBar.toLangText).getText().toString());
		assertEquals("ablak", firstResult());

		activity.findViewById(R.bar0.ImageButtonVoiceInput).performClick();
		ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
		// The recognizer is asked for the current source language.
		assertTrue(voice.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE).startsWith("hu"));
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("kutya", "kutyák")));
		// Only the first of the heard phrases goes into the search box.
		shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, heard);
		assertEquals("kutya", activity.quickSearchInput.getText().toString());
	}

	@Test
	public void theMenuStartsTheOtherScreensAndFollowsTheSettings() throws Exception {
		// With clipboard translation on, the start posts exactly one notification.
		settings().getPrefs().edit().putBoolean("translateClipboard", true).commit();
		start();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		shadowOf(activity).clickMenuItem(R.id.info);
		assertEquals(Info.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.googleTranslate);
		assertEquals(TranslateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.smSettings);
		ShadowActivity.IntentForResult prefs = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), prefs.intent.getComponent().getClassName());
		// These are two result codes of the settings screen. One opens the side menu again; the
		// other starts the main screen anew and kills the process.
		shadowOf(activity).receiveResult(prefs.intent, 47525414, null);
		assertTrue(activity.slidingMenu.isMenuShowing());

		shadowOf(activity).receiveResult(prefs.intent, 38290432, null);
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReferenceActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theFreeBuildOffersTheFullVersionOnTheFirstStartAndEverySixthAndShowsAds() throws Exception {
		start();
		AlertDialog offer = dialog("FREE version");
		// The offer's positive button opens the store page of the full version.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("market://details?id=com.mibetia.dict.gerhun", shadowOf(activity).getNextStartedActivity().getDataString());
		idle(1000);
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adContainer);
		// A second after the start, the ad container holds an AdView.
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// With the counter at 5, the next start makes no offer and the one after does, leaving the
		// counter at 1.
		settings().setFreePopupCounter(5);
		start();
		assertNull(dialog("FREE version"));
		start();
		assertTrue(dialog("FREE version").isShowing());
		assertEquals(1, settings().getFreePopupCounter());
	}
}
