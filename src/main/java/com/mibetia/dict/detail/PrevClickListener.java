package com.mibetia.dict.detail;

import android.view.View;

/**
 * Turns to the entry before the current one in Recents.
 */
final class PrevClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	PrevClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(activity.currentIndex - 1);
	}
}
