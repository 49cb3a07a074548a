/*
 * Posts a text through the Facebook network entry, then shows a short confirmation toast.
 */
package com.mibetia.dict.social;

import android.app.Activity;
import android.widget.Toast;

import socialstub.SocialNetwork;

/**
 * Posts a text to Facebook.
 */
public final class FacebookShare {
	private final Activity activity;

	public FacebookShare(Activity activity) {
		this.activity = activity;
	}

	public void share(String text) {
		SocialNetwork.FACEBOOK.post(text);
		// The activity given at construction is the toast's context.
		Toast.makeText(activity, "Sent to Facebook", Toast.LENGTH_SHORT).show();
	}
}
