package com.mibetia.dict.settings;

import android.content.SharedPreferences;

import com.mibetia.dict.AppSettings;

/**
 * A new colour scheme or word colour needs the app restarted in its theme: the result tells the
 * main screen so.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final SettingsActivity activity;

	PreferenceChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (AppSettings.isColorSettingKey(key)) {
			activity.setResult(38290432);
		}
	}
}
