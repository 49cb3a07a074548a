/*
 * A dialog button that opens the store page through AppHelper, with the reference activity as the
 * context; the dialog itself is not touched.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

import com.mibetia.dict.util.AppHelper;

final class BuyFullVersionClickListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;

	BuyFullVersionClickListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppHelper.openStorePage(activity);
	}
}
