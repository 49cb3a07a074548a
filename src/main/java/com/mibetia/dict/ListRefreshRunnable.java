package com.mibetia.dict;

import com.mibetia.dict.list.DataSource;

/**
 * The database is loaded: the tabs and the results show what the sources now hold, and the
 * source used last is selected.
 */
final class ListRefreshRunnable implements Runnable {
	final TabAdapter adapter;

	ListRefreshRunnable(TabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
		DataSource.notifySelectionChanged();
		adapter.scrollToSelected(true);
	}
}
