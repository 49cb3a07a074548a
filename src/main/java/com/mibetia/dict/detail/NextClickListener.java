package com.mibetia.dict.detail;

import android.view.View;

/**
 * Turns to the entry after the current one in Recents.
 */
final class NextClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	NextClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(activity.currentIndex + 1);
	}
}
