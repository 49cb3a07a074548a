/*
 * Exercises the activity that shows one dictionary entry for text handed in from outside: a
 * plain-text share, a view intent carrying an index and a language, a search action with a query
 * extra, and the notification that opens the clipboard's text. Each test installs the sample
 * database, builds the activity through Robolectric with a made-up intent, and then reads the
 * source title and the entry's word line. Those two views show which path the intent took and what
 * the lookup found.
 */
package com.mibetia.dict;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibetia.dict.data.IndexType;
import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTranslateActivityTest {
	/**
	 * The test run's application, used only to reach the clipboard and notification services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Copies the sample database in fresh before each test, so lookups such as "Hunde" run
		// against known words with nothing left over from another test.
		TestData.installDatabase();
	}

	private static ShareTranslateActivity share(Intent intent) {
		// setup() takes the activity through create, start and resume, so the intent has been
		// handled and the views filled by the time it returns.
		return Robolectric.buildActivity(ShareTranslateActivity.class, intent).setup().get();
	}

	private static Intent send(String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}

	private static String text(ShareTranslateActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The word line of the entry shown.
	 */
	private static String word(ShareTranslateActivity activity) {
		// Child 0 of the detail view is the word line, which holds the article together with the
		// word, as in "der Hund".
		return ((TextView) ((DetailView) activity.findViewById(R.detail_view.detailView)).getChildAt(0)).getText().toString();
	}

	@Test
	public void translatesSharedTextBehindTheFreeOverlayAndBuyPrompt() {
		// The first line is taken, and "hunde" is found as "Hund".
		ShareTranslateActivity activity = share(send("  Hunde\nsecond line"));
		assertEquals("Shared text", text(activity, R.detail_view.sourceTitle));
		assertEquals("der Hund", word(activity));
		assertEquals(View.GONE, activity.findViewById(R.detail_view.favoritesButton).getVisibility());

		// In this build the translation sits under the free overlay, and a dialog is shown on top
		// of it.
		assertEquals(View.VISIBLE, activity.findViewById(R.share_translate.freeOverlay).getVisibility());
		// Pressing the dialog's negative button posts work to the main looper, and idling the
		// looper runs it, after which the activity is finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// A share holding only spaces is not looked up; the source title says there is nothing to
		// translate.
		assertEquals("Nothing to translate!", text(share(send("   ")), R.detail_view.sourceTitle));
	}

	@Test
	public void translatesSuggestionsColordictSearchesAndTheClipboard() throws Exception {
		// The view intent's data is "index,language", here the index of "Katze" and 0, the same
		// language passed to findIndex.
		int katze = DatabaseManager.getInstance().getDatabase().findIndex("Katze", IndexType.WORD, 0);
		ShareTranslateActivity activity = share(new Intent(Intent.ACTION_VIEW, Uri.parse(katze + ",0")));
		assertEquals("Quick search", text(activity, R.detail_view.sourceTitle));
		assertEquals("die Katze", word(activity));

		// The search action takes its word from the "EXTRA_QUERY" extra.
		assertEquals("die Tür", word(share(new Intent("colordict.intent.action.SEARCH").putExtra("EXTRA_QUERY", "Tür"))));

		// The notification opens the translation of the clipboard.
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "kutya"));
		AppHelper.showNotification();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is a pending intent, and the intent saved inside it is
		// what a tap would start.
		Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		activity = share(tapped);
		assertEquals("From the clipboard", text(activity, R.detail_view.sourceTitle));
		assertEquals("kutya", word(activity));

		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "xyzzy"));
		assertEquals("'xyzzy' is not in the dictionary.", text(share(tapped), R.detail_view.notFound));
	}
}
