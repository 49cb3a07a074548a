package com.mibetia.dict.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Take me there!" of the buy prompt: opens the full version's store page.
 */
final class StorePageListener implements DialogInterface.OnClickListener {
	private final Context context;

	StorePageListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.openStorePage(context);
	}
}
