/*
 * Checks the info screen: the version line, the buttons that open web links and a mail chooser,
 * and the share and tweet dialogs that post through the social stub. Tweeting first asks for
 * sign-in through SocialPageActivity with request code 1. The post goes out only once that result
 * arrives with a PIN.
 */
package com.mibetia.dict.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.social.SocialPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import socialstub.SocialNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private Info info;

	@Before
	public void setUp() {
		// Each test gets a new activity, so its dialogs and editor fields start unopened.
		info = Robolectric.setupActivity(Info.class);
	}

	private Intent click(int button) {
		info.findViewById(button).performClick();
		// The shadow records started activities, so the intent a click started is read right after
		// the click.
		return shadowOf(info).getNextStartedActivity();
	}

	private static void send(AlertDialog dialog, String text) {
		((TextView) dialog.findViewById(R.id.alert_dialog_editor)).setText(text);
		// Pressing the positive button posts the dialog's work to the main looper, and idling runs
		// it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheVersionAndOpensTheLinks() {
		assertEquals("Version: 1.0", ((TextView) info.findViewById(R.info.version)).getText().toString());
		assertEquals(info.getString(R.string.webpage_url), click(R.info.btnWebpageButton).getDataString());
		assertEquals(info.getString(R.string.follow_url), click(R.info.btnFollowButton).getDataString());
		assertEquals(info.getString(R.string.like_url), click(R.info.btnLikeButton).getDataString());

		Intent chooser = click(R.info.btnEmail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent in EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@dictapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void sharesTheEditedTextAndTweetsAfterSignIn() {
		info.findViewById(R.info.btnShareButton).performClick();
		assertTrue(info.facebookDialog.isShowing());
		// The share editor is filled beforehand with the shareText string.
		assertEquals(info.getString(R.string.shareText), info.facebookEditor.getText().toString());
		send(info.facebookDialog, "Szótár a zsebben");
		assertTrue(SocialNetwork.FACEBOOK.posts().contains("Szótár a zsebben"));

		info.findViewById(R.info.btnTweetButton).performClick();
		send(info.twitterDialog, "Wörterbuch in der Tasche");
		ShadowActivity.IntentForResult signIn = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(SocialPageActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(1, signIn.requestCode);
		// Before sign-in the tweet is held back, not posted.
		assertFalse(SocialNetwork.TWITTER.posts().contains("Wörterbuch in der Tasche"));

		// receiveResult delivers the sign-in result with RESULT_OK and the PIN extra, after which
		// the held tweet is posted.
		shadowOf(info).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("SocialPageActivity::INTENT_PIN", "4711"));
		assertTrue(SocialNetwork.TWITTER.posts().contains("Wörterbuch in der Tasche"));
	}
}
