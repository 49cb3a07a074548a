package com.mibetia.dict.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.Preference;

import com.mibetia.dict.util.AppHelper;

/**
 * Shows the clipboard translation's notification when the option is turned on, and removes it
 * when it is turned off.
 */
final class TranslateChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	TranslateChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if (Boolean.TRUE.equals(newValue)) {
			AppHelper.showNotification();
		} else {
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(AppHelper.NOTIFICATION_ID);
		}
		return true;
	}
}
