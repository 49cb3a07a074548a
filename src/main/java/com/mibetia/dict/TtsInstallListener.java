/*
 * Starts the speech engine's voice data install screen from the activity that is given at
 * construction.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

/**
 * "Install": opens the installer of the speech engine's voice data.
 */
final class TtsInstallListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	TtsInstallListener(TtsManager manager, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The intent names no engine package, so the system resolves which installed engine
		// handles it.
		activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
	}
}
