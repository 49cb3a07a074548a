package com.mibetia.dict.detail;

import android.view.View;

/**
 * Makes the pages of the detail pager.
 */
interface PageProvider {
	/**
	 * A new page showing the entry at the position.
	 */
	View createPage(int position);

	/**
	 * Shows the entry at the position on an existing page.
	 */
	void bindPage(DetailView view, int position);

	int getPageCount();
}
