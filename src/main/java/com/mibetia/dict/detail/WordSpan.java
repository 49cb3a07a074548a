package com.mibetia.dict.detail;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A word of a detail page: a tap tells the page's word listener.
 */
final class WordSpan extends ClickableSpan {
	private final DetailView view;
	private final String word;
	private final int language;

	WordSpan(DetailView view, String word, int language) {
		this.view = view;
		this.word = word;
		this.language = language;
	}

	@Override
	public void onClick(View widget) {
		view.wordListener.onWordSelected(word, language);
	}

	/**
	 * The words keep the look of the text around them.
	 */
	@Override
	public void updateDrawState(TextPaint paint) {
	}
}
