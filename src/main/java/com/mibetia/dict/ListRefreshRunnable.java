package com.mibetia.dict;

import com.mibetia.dict.list.BaseSourceFactory;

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
		BaseSourceFactory.notifySelectionChanged();
		adapter.scrollToSelected(true);
	}
}
