/*
 * Handles the send button of the Twitter share dialog: it hides the keyboard, then calls the
 * activity's sendShare with 1, where the Facebook send button passes 2.
 */
package com.mibetia.dict.info;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class TwitterSendListener implements DialogInterface.OnClickListener {
	private final Info activity;

	TwitterSendListener(Info activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the keyboard the share button forced open.
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
		activity.sendShare(1);
	}
}
