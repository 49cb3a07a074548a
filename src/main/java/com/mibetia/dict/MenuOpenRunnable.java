package com.mibetia.dict;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Opens the source menu on the first run, so that the user sees the sources to choose from.
 */
final class MenuOpenRunnable implements Runnable {
	final TabAdapter adapter;
	final SlidingMenu menu;

	MenuOpenRunnable(TabAdapter adapter, SlidingMenu menu) {
		this.adapter = adapter;
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.showMenu();
	}
}
