package com.mibetia.dict.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.mibetia.dict.ShareTranslateActivity;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;

/**
 * Prompts and system services that several screens use.
 */
public final class AppHelper {
	public static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "clipboard";

	private AppHelper() {
	}

	/**
	 * Offers the full version; "Take me there!" opens its store page.
	 */
	public static void showBuyPrompt(Context context) {
		buyPrompt(context, null);
	}

	/**
	 * Offers the full version; declined is told when the user says "Not this time".
	 */
	public static void showBuyPrompt(Activity activity, DialogInterface.OnClickListener declined) {
		buyPrompt(activity, declined);
	}

	private static void buyPrompt(Context context, DialogInterface.OnClickListener declined) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(R.string.buy_prompt_text)
				.setPositiveButton(R.string.buy_take_me_there, new StorePageListener(context))
				.setNegativeButton(R.string.buy_not_this_time, declined)
				.create().show();
	}

	/**
	 * Opens the store page of the full version, whose package is this one without ".free".
	 */
	public static void openStorePage(Context context) {
		String fullPackage = context.getPackageName();
		if (fullPackage.endsWith(".free")) {
			fullPackage = fullPackage.substring(0, fullPackage.length() - 5);
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fullPackage)));
	}

	/**
	 * Shows the notification that translates the clipboard when tapped.
	 */
	public static void showNotification() {
		Context context = StaticContextApplication.getAppContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.title_source_clipboard),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, ShareTranslateActivity.class);
		builder.setSmallIcon(android.R.drawable.ic_menu_search)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Raises the music volume (the speech is heard through it); true: the key is used.
	 */
	public static boolean volumeUp(Activity activity) {
		return adjustVolume(activity, AudioManager.ADJUST_RAISE);
	}

	public static boolean volumeDown(Activity activity) {
		return adjustVolume(activity, AudioManager.ADJUST_LOWER);
	}

	private static boolean adjustVolume(Activity activity, int direction) {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
		return true;
	}
}
