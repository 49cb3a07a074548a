package com.mibetia.dict;

/**
 * Shows the source selected before the search box existed.
 */
final class PendingSectionRunnable implements Runnable {
	final ReferenceActivity activity;

	PendingSectionRunnable(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pendingSectionUpdate = false;
		activity.showSection(activity.currentPage);
	}
}
