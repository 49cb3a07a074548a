/*
 * On click, puts the stock share text into the Info screen's Twitter editor, shows the Twitter
 * dialog and toggles the soft keyboard.
 */
package com.mibetia.dict.info;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mibetia.dict.gerhun.free.R;

final class TwitterShareListener implements View.OnClickListener {
	final Info activity;
	TwitterShareListener(Info info) {
		activity = info;
	}
	
	@Override
	public final void onClick(View v) {
		// Earlier edits in this editor are overwritten each time.
		activity.twitterEditor.setText(activity.getString(R.string.shareText));
		activity.twitterDialog.show();
		InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
