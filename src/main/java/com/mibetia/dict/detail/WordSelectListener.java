package com.mibetia.dict.detail;

/**
 * Told the word tapped on a detail page and its language (0 or 1).
 */
public interface WordSelectListener {
	void onWordSelected(String word, int language);
}
