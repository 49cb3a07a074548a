package com.mibetia.dict.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Facts about the screen.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * Whether the screen is large or extra large (a tablet).
	 */
	public static boolean isLargeScreen() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
