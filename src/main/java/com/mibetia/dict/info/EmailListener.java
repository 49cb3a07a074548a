/*
 * Opens a chooser to send a message to a fixed support address. The subject is built from the app
 * name and the version from Info.getVersionName.
 */
package com.mibetia.dict.info;

import android.content.Intent;
import android.view.View;

import com.mibetia.dict.gerhun.free.R;

final class EmailListener implements View.OnClickListener {
	private final Info activity;
	
	EmailListener(Info activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@dictapp.example"});
		// The subject is the app name, a space, then the version, such as "Name 1.2". If the
		// version lookup fails, it ends with a trailing space.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " " + activity.getVersionName());
		final Intent i = Intent.createChooser(emailIntent, activity.getString(R.string.infEmailTextLabel));
		activity.startActivity(i);
	}
}
