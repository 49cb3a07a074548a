package com.mibetia.dict;

import com.mibetia.dict.gerhun.free.R;

/**
 * Theme attributes read together with obtainStyledAttributes; each array is in the order of the
 * attribute ids, as obtainStyledAttributes needs.
 */
public final class ThemeAttrs {
	/**
	 * A word cell: title colour, background, detail colour, phonetic colour, separator.
	 */
	public static final int[] WORD_CELL = {R.attr.wordTitleColor, R.attr.wordBackground, R.attr.wordDetailColor,
			R.attr.wordPhoneticColor, R.attr.wordSeparator};

	private ThemeAttrs() {
	}
}
