package com.mibetia.dict.detail;

import android.view.View;

/**
 * Kept as a page's tag: the page's title bar, which is taken out of the page for the action bar.
 */
final class PageHolder {
	View titleBar;
}
