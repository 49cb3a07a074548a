package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "Later": closes the voice data dialog; the next data check asks again.
 */
final class TtsCancelListener implements DialogInterface.OnClickListener {

	TtsCancelListener(TtsManager manager) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
