package com.mibetia.dict;

/**
 * The database could not be loaded: the source used last is selected, and shows the row that
 * offers the loading again.
 */
final class ListClearRunnable implements Runnable {
	final TabAdapter adapter;

	ListClearRunnable(TabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.scrollToSelected(true);
	}
}
