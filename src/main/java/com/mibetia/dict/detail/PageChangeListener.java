/*
 * Keeps the activity's currentIndex in step with the pager, so the next and previous buttons,
 * which step from currentIndex, turn from the page on view.
 */
package com.mibetia.dict.detail;

import android.support.v4.view.ViewPager;

/**
 * Makes the selected page the current entry and shows it.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final DetailActivity activity;

	PageChangeListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		activity.showEntry(activity.getCurrentView());
	}

	/**
	 * Drag progress and scroll states need nothing here; only a settled selection changes the
	 * entry.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
