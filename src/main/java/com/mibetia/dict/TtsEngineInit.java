package com.mibetia.dict;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * The text-to-speech engine behind TtsManager. It speaks with the voice speed and pitch of the
 * settings as they are at the time of speaking.
 */
final class TtsEngineInit implements TextToSpeech.OnInitListener {
	private final TextToSpeech engine;

	TtsEngineInit(TtsManager manager, Context context) {
		this.engine = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			Log.e(TtsManager.logTag, "The speech engine failed to start: " + status);
		}
	}

	final void speak(String text, Locale locale) {
		AppSettings prefs = AppSettings.getInstance();
		engine.setLanguage(locale);
		engine.setSpeechRate(prefs.getVoiceSpeed());
		engine.setPitch(prefs.getVoicePitch());
		engine.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	final void shutdown() {
		engine.shutdown();
	}

	final void stop() {
		engine.stop();
	}

	/**
	 * False too while the engine has not started.
	 */
	final boolean supportsLocale(Locale locale) {
		return engine.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE;
	}
}
