package com.mibetia.dict.util;

import com.mibetia.dict.gerhun.free.R;

/**
 * The flag of each language, by language index.
 */
public final class Flags {
	public static int[] icons = { R.drawable.flag_lang0, R.drawable.flag_lang1 };

	private Flags(){}
}
