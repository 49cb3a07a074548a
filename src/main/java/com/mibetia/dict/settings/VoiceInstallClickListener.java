/*
 * A settings entry whose click opens the system's speech-data installer through the text-to-speech
 * install action.
 */
package com.mibetia.dict.settings;

import android.content.Intent;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;

final class VoiceInstallClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	VoiceInstallClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
		// Returning true tells the preference screen the click is handled.
		return true;
	}
}
