/*
 * Handles the cancel button of the Twitter share dialog, which sends nothing and only hides the
 * keyboard.
 */
package com.mibetia.dict.info;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class TwitterCancelListener implements DialogInterface.OnClickListener {
	private final Info activity;

	TwitterCancelListener(Info activity) {
		this.activity = activity;
	}

	/**
	 * toggleSoftInput flips the keyboard's state, so the keyboard must still be open when this
	 * runs.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes the keyboard the share button forced open.
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
	}
}
