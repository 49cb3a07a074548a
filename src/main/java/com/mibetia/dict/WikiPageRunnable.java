/*
 * A Runnable that opens the given entry's page through the activity's startWikiPage when it runs.
 */
package com.mibetia.dict;

import com.mibetia.dict.model.TabItem;

final class WikiPageRunnable implements Runnable {
	final ReferenceActivity activity;
	final TabItem entry;

	WikiPageRunnable(ReferenceActivity activity, TabItem entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public final void run() {
		activity.startWikiPage(entry);
	}
}
