package com.mibetia.dict.detail;

import android.content.DialogInterface;

/**
 * Closes the "Not Found!" dialog of a tapped word.
 */
final class NotFoundListener implements DialogInterface.OnClickListener {

	NotFoundListener(SpeechOrTapListener listener) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
