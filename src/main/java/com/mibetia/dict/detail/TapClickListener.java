package com.mibetia.dict.detail;

import android.view.View;
import android.widget.ImageButton;

import com.mibetia.dict.AppSettings;

/**
 * Switches the detail screen to word-tap mode, and keeps it for the next time.
 */
final class TapClickListener implements View.OnClickListener {
	private final DetailActivity activity;
	private final ImageButton tap;
	private final ImageButton speaker;
	private final AppSettings prefs;

	TapClickListener(DetailActivity activity, ImageButton tap, ImageButton speaker, AppSettings prefs) {
		this.activity = activity;
		this.tap = tap;
		this.speaker = speaker;
		this.prefs = prefs;
	}

	@Override
	public void onClick(View view) {
		switchMode(activity, prefs, false, tap, speaker);
	}

	/**
	 * Switches to speech mode or to word-tap mode, keeps it in the settings and selects the
	 * button of the mode chosen.
	 */
	static void switchMode(DetailActivity activity, AppSettings prefs, boolean speech, ImageButton chosen, ImageButton other) {
		activity.speechEnabled = speech;
		prefs.setSpeechModeOnDetail(speech);
		chosen.setSelected(true);
		other.setSelected(false);
		activity.setMode(speech ? DisplayMode.Speech : DisplayMode.WordTap);
	}
}
