package com.mibetia.dict;

/**
 * After the tabs were turned on or off, marks the selected source in the menu again.
 */
final class TabsToggledRunnable implements Runnable {
	final TabAdapter adapter;

	TabsToggledRunnable(TabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.scrollToSelected(false);
	}
}
