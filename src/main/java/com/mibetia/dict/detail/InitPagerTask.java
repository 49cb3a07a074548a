package com.mibetia.dict.detail;

/**
 * Gives the pager its pages and opens the current one.
 */
final class InitPagerTask implements Runnable {
	private final DetailActivity activity;

	InitPagerTask(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter = new DetailPagerAdapter(activity);
		activity.pager.setAdapter(activity.adapter);
		activity.pager.setCurrentItem(activity.currentIndex, false);
	}
}
