/*
 * A dialog button that starts the given intent and then finishes the reference activity, which
 * hands over to whatever that intent opens.
 */
package com.mibetia.dict;

import android.content.DialogInterface;
import android.content.Intent;

final class StartFullVersionClickListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;
	final Intent fullVersion;

	StartFullVersionClickListener(ReferenceActivity activity, Intent fullVersion) {
		this.activity = activity;
		this.fullVersion = fullVersion;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(fullVersion);
		activity.finish();
	}
}
