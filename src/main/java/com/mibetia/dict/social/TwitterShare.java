package com.mibetia.dict.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import socialstub.SocialNetwork;

/**
 * Tweets a text. The first tweet signs in: SocialPageActivity shows Twitter's sign-in page and
 * gives its PIN back to the activity (request code 1), which hands it to signIn(String).
 */
public final class TwitterShare {
	private final Activity activity;
	private boolean signedIn;
	private String pendingText;

	public TwitterShare(Activity activity) {
		this.activity = activity;
	}

	public void share(String text) {
		if (signedIn) {
			post(text);
		} else {
			pendingText = text;
			Intent signIn = new Intent(activity, SocialPageActivity.class);
			signIn.setData(Uri.parse(SocialNetwork.TWITTER.signInPage()));
			activity.startActivityForResult(signIn, 1);
		}
	}

	/**
	 * Signs in with the PIN, then tweets the text that waited for it.
	 */
	public void signIn(String pin) {
		signedIn = SocialNetwork.TWITTER.signIn(pin);
		if (signedIn && pendingText != null) {
			post(pendingText);
			pendingText = null;
		}
	}

	private void post(String text) {
		SocialNetwork.TWITTER.post(text);
		Toast.makeText(activity, "Sent to Twitter", Toast.LENGTH_SHORT).show();
	}
}
