/*
 * Opens the follow_url string resource with an ACTION_VIEW intent, leaving the system to pick the
 * app that shows it.
 */
package com.mibetia.dict.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mibetia.dict.gerhun.free.R;

final class FollowListener implements View.OnClickListener {
	private final Info activity;

	FollowListener(Info activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.follow_url))));
	}
}
