package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "Just leave me with this!": the free version goes on.
 */
final class KeepFreeVersionClickListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;

	KeepFreeVersionClickListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
