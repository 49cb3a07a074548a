package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "Not this time": the free version goes on; the prompt comes back on a later start.
 */
final class DeclineBuyClickListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;

	DeclineBuyClickListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
