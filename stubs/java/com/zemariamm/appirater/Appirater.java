/*
 * Stand-in for the rating prompt library (com.zemariamm.appirater), which no registry serves
 * under this name. It counts the app's starts and, from the tenth on, offers to rate the app on
 * its store page until the user rates it or declines.
 */
package com.zemariamm.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class Appirater {
	private static final int STARTS = 10;

	private Appirater() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("appirater", Context.MODE_PRIVATE);
	}

	/**
	 * Counts this start; true when the prompt is due.
	 */
	public static boolean appLaunched(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getBoolean("done", false)) {
			return false;
		}
		int starts = prefs.getInt("starts", 0) + 1;
		prefs.edit().putInt("starts", starts).commit();
		return starts >= STARTS;
	}

	/**
	 * Offers to rate the app on the store page whose address is storeUrl followed by the package
	 * name; the listener, if any, hears the choice.
	 */
	public static void showRateDialog(final Context context, final DialogInterface.OnClickListener listener, final String storeUrl) {
		DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + context.getPackageName())));
				}
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					prefs(context).edit().putInt("starts", 0).commit();
				} else {
					prefs(context).edit().putBoolean("done", true).commit();
				}
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		};
		new AlertDialog.Builder(context).setTitle("Rate this app").setMessage("If you like this app, please rate it. Thanks for your support!")
				.setPositiveButton("Rate it now", choice).setNeutralButton("Remind me later", choice).setNegativeButton("No, thanks", choice).show();
	}
}
