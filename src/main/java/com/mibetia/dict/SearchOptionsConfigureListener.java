/*
 * Handles the notice's positive button with the shared settings and the sliding menu that are
 * given at construction.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

import com.slidingmenu.lib.SlidingMenu;

/**
 * "Configure": the new search options are seen, and the source menu opens.
 */
final class SearchOptionsConfigureListener implements DialogInterface.OnClickListener {
	final TabAdapter adapter;
	final SlidingMenu menu;
	final AppSettings settings;

	SearchOptionsConfigureListener(TabAdapter adapter, SlidingMenu menu, AppSettings settings) {
		this.adapter = adapter;
		this.menu = menu;
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stored before the menu opens, as the skip and cancel listeners also do, so every way out
		// of the notice counts as seen.
		settings.updateSearchOptionVersion();
		menu.showMenu();
	}
}
