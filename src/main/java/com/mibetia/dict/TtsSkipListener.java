package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "Don't ask again": the voice data install is not offered any more.
 */
final class TtsSkipListener implements DialogInterface.OnClickListener {
	private final AppSettings prefs;

	TtsSkipListener(TtsManager manager, AppSettings prefs) {
		this.prefs = prefs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prefs.disableTtsAskAgain();
	}
}
