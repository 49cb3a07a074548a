/*
 * A dialog button that asks the system to uninstall this app's own package.
 */
package com.mibetia.dict;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UninstallFreeVersionClickListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;

	UninstallFreeVersionClickListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The package URI carries the running package name, so the system shows its uninstall
		// prompt for this app.
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName())));
	}
}
