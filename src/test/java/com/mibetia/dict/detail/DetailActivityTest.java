/*
 * Drives the entry screen with the sample database and the translation store. The tests cover an
 * entry's lines, the phrases that load later, adding the entry to Recents, restoring from saved
 * state, the favourite toggle, paging through Recents, the zoom limits saved to settings, and word
 * taps that either speak or offer the full version. Each test reinstalls the database and stops
 * the store first. The activity opens from an intent with the word's index and language, and the
 * main looper is run so queued work is done before asserting.
 */
package com.mibetia.dict.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.DatabaseManager;
import com.mibetia.dict.TestData;
import com.mibetia.dict.TtsManager;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.IndexType;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.wordlists.ExportList;
import com.mibetia.dict.wordlists.TranslationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	/**
	 * The store is a singleton that the activity writes to, so the test reads its lists directly.
	 */
	private final TranslationStore store = TranslationStore.getInstance();
	private ActivityController<DetailActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestData.installDatabase();
		store.stop();
	}

	private static TabItem entry(String word) throws Exception {
		// findIndex gives the nearest word, so this returns the entry for the given word only when
		// the sample has it.
		return Dictionary.getItem(DatabaseManager.getInstance().getDatabase().findIndex(word, IndexType.WORD, 0), 0);
	}

	private DetailActivity open(TabItem item) {
		return open(item, null);
	}

	/**
	 * Opens the entry as the main screen does, or with a saved state, as Android brings it back.
	 */
	private DetailActivity open(TabItem item, Bundle saved) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("com.mibetia.dict.WORD_IDX", item.getIndex()).putExtra("com.mibetia.dict.WORD_LANG", item.getCode());
		controller = Robolectric.buildActivity(DetailActivity.class, intent);
		// With a bundle, setup passes it to creation and state restore, as Android does when it
		// brings an activity back.
		controller = saved == null ? controller.setup() : controller.setup(saved);
		// Runs what the activity posted while it started, so the pages are filled before
		// returning.
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The lines of a page: 0 the word, 1 the phonetic spelling, 2 the meanings, 3 the phrases.
	 */
	private static TextView line(DetailView detail, int line) {
		return (TextView) detail.getChildAt(line);
	}

	private static void tap(DetailView detail, int line, String word) {
		TextView text = line(detail, line);
		Spanned spanned = (Spanned) text.getText();
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			// A span matches only when the text it covers equals the word exactly.
			if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(word)) {
				span.onClick(text);
				return;
			}
		}
		// The failure names the word and the line text, so a missing link is easy to see.
		throw new AssertionError(word + " is not a word of " + spanned);
	}

	@Test
	public void showsTheEntryAndItsPhrasesAndAddsItToRecents() throws Exception {
		TabItem garten = entry("Garten");
		DetailActivity activity = open(garten);
		DetailView detail = activity.getCurrentDetailView();
		assertEquals("der Garten", line(detail, 0).getText().toString());
		assertEquals("[ˈɡaʁtn̩]", line(detail, 1).getText().toString());
		assertEquals("- kert", line(detail, 2).getText().toString());
		// Opening an entry adds it to Recents.
		assertEquals(Collections.singletonList(garten), store.getItems(ExportList.Recents));

		View page = activity.getCurrentView();
		// The phrases load on another thread; the page's progress bar is hidden once they are in,
		// so the test waits for that on the real clock.
		assertTrue(TestData.waitFor(() -> DetailActivity.getProgressBar(page).getVisibility() == View.GONE));
		assertEquals("Phrases\nim Garten - a kertben", line(detail, 3).getText().toString());
		assertEquals("Garten", detail.getPendingQuery());

		// Brought back on a saved page after Recents was emptied, it shows the entry opened.
		store.removeItem(ExportList.Recents, garten);
		Bundle saved = new Bundle();
		// The saved index 0 points into Recents, which is now empty; the activity still shows the
		// entry from the intent.
		saved.putInt("com.mibetia.dict.RECENTS_IDX", 0);
		assertEquals("der Garten", line(open(garten, saved).getCurrentDetailView(), 0).getText().toString());
	}

	@Test
	public void buttonsToggleTheFavoriteWalkRecentsAndZoomWithinLimits() throws Exception {
		TabItem hund = entry("Hund");
		TabItem garten = entry("Garten");
		store.addItem(ExportList.Recents, hund);
		DetailActivity activity = open(garten);
		// Garten is added after Hund, so Recents reads Hund then Garten and the activity opens on
		// the last page.
		assertEquals(Arrays.asList(hund, garten), store.getItems(ExportList.Recents));

		View favorite = activity.findViewById(R.detail_view.favoritesButton);
		// Each click flips the entry in Favorites and the button's selected state with it.
		favorite.performClick();
		assertEquals(Collections.singletonList(garten), store.getItems(ExportList.Favorites));
		assertTrue(favorite.isSelected());
		favorite.performClick();
		assertEquals(Collections.emptyList(), store.getItems(ExportList.Favorites));
		assertFalse(favorite.isSelected());

		// The newest entry is the last page: prev turns to the one before it, next back.
		assertFalse(activity.findViewById(R.detail_view.nextButton).isEnabled());
		activity.findViewById(R.detail_view.prevButton).performClick();
		idle();
		// currentIndex is the page's position in Recents, so 0 is Hund.
		assertEquals(0, activity.currentIndex);
		assertEquals("der Hund", line(activity.getCurrentDetailView(), 0).getText().toString());
		assertFalse(activity.findViewById(R.detail_view.prevButton).isEnabled());
		activity.findViewById(R.detail_view.nextButton).performClick();
		idle();
		assertEquals("der Garten", line(activity.getCurrentDetailView(), 0).getText().toString());

		// Six steps from the smallest text (12sp) to the largest (24sp); the buttons stop there.
		View zoomOut = activity.findViewById(R.detail_view.zoomOutButton);
		View zoomIn = activity.findViewById(R.detail_view.zoomInButton);
		// Six zoom-out steps reach the smallest size, where the button disables itself.
		for (int i = 0; i < 6; i++) {
			zoomOut.performClick();
		}
		assertFalse(zoomOut.isEnabled());
		assertEquals(12f, line(activity.getCurrentDetailView(), 2).getTextSize(), 0f);
		int steps = 0;
		// The loop stops at 10 clicks, so the test cannot hang on a button that never disables.
		for (; zoomIn.isEnabled() && steps < 10; steps++) {
			zoomIn.performClick();
		}
		assertEquals(6, steps);
		assertEquals(24f, line(activity.getCurrentDetailView(), 2).getTextSize(), 0f);
		// Pausing and stopping the activity writes its zoom to AppSettings, and the largest size
		// is stored as 4.
		controller.pause().stop();
		assertEquals(4, AppSettings.getInstance().getZoomModeOnDetail());
	}

	@Test
	public void speechModeSaysTheTappedWordAndWordTapOffersTheFullVersion() throws Exception {
		// The engine has a German voice only.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("de"));
		// A bare activity hosts the voice-data check, so the manager has an engine before the
		// entry opens.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		TtsManager tts = TtsManager.getInstance();
		tts.shutdown();
		tts.checkTtsData(main);
		tts.onTtsCheckResult(main, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);

		DetailActivity activity = open(entry("Hund"));
		// The speaker button turns on speech mode and stores it in AppSettings.
		activity.findViewById(R.detail_view.speakerButton).performClick();
		assertTrue(AppSettings.getInstance().isSpeechModeOnDetail());
		DetailView detail = activity.getCurrentDetailView();
		// In speech mode a tapped German word is spoken.
		tap(detail, 0, "Hund");
		assertEquals("Hund", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// A Hungarian word has no voice in this engine, so the tap shows a "Not Available!" dialog
		// instead.
		tap(detail, 2, "kutya");
		assertEquals("Not Available!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The tap button leaves speech mode.
		activity.findViewById(R.detail_view.tapButton).performClick();
		assertFalse(AppSettings.getInstance().isSpeechModeOnDetail());
		// Tapping a word now brings up a dialog whose positive button starts an activity for the
		// full app's market page, checked by its data string.
		tap(detail, 2, "eb");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.mibetia.dict.gerhun",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
