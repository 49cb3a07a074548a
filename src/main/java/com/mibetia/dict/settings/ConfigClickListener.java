package com.mibetia.dict.settings;

import android.preference.Preference;

/**
 * "Configure sources": back to the main screen, which opens its source menu on this result.
 */
final class ConfigClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	ConfigClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.setResult(47525414);
		activity.finish();
		return true;
	}
}
