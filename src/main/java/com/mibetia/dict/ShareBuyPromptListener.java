package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * Closes the share translation when the buy prompt of the free build is declined.
 */
final class ShareBuyPromptListener implements DialogInterface.OnClickListener {
	private final ShareTranslateActivity activity;

	ShareBuyPromptListener(ShareTranslateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
