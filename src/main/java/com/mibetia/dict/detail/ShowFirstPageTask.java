package com.mibetia.dict.detail;

/**
 * Shows the first page opened: its title bar, buttons and related phrases.
 */
final class ShowFirstPageTask implements Runnable {
	private final DetailActivity activity;

	ShowFirstPageTask(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showEntry(activity.getCurrentView());
	}
}
