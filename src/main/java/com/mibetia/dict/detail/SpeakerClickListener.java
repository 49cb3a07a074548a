package com.mibetia.dict.detail;

import android.view.View;
import android.widget.ImageButton;

import com.mibetia.dict.AppSettings;

/**
 * Switches the detail screen to speech mode, and keeps it for the next time.
 */
final class SpeakerClickListener implements View.OnClickListener {
	private final DetailActivity activity;
	private final ImageButton speaker;
	private final ImageButton tap;
	private final AppSettings prefs;

	SpeakerClickListener(DetailActivity activity, ImageButton speaker, ImageButton tap, AppSettings prefs) {
		this.activity = activity;
		this.speaker = speaker;
		this.tap = tap;
		this.prefs = prefs;
	}

	@Override
	public void onClick(View view) {
		TapClickListener.switchMode(activity, prefs, true, speaker, tap);
	}
}
