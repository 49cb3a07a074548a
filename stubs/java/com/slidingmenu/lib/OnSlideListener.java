/*
 * Stand-in for the sliding menu library's listener (com.slidingmenu.lib), which no registry
 * serves under this name: it hears the menu slide and settle.
 */
package com.slidingmenu.lib;

public interface OnSlideListener {
	/**
	 * Where the content is on its way: 0 with the menu open, 1 with it closed.
	 */
	void onSlide(float offsetProportion);

	/**
	 * The slide's state: 0 once it has settled, another number while it moves.
	 */
	void onSlideStateChanged(int menuState);
}
