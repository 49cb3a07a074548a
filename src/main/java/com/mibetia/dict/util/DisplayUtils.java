package com.mibetia.dict.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

	public static int dpToPx(int dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * The screen opens without the keyboard, and a tap in the search box (null before the menu
	 * is built) selects its text, so that typing replaces it.
	 */
	public static void prepareSearchInput(Activity activity, EditText input) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (input != null) {
			input.setSelectAllOnFocus(true);
		}
	}

	/**
	 * Hides the keyboard, and takes the focus from the search box (null before the menu is built)
	 * to the list.
	 */
	public static void hideKeyboard(Activity activity, View list, EditText input) {
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(list.getWindowToken(), 0);
		if (input != null) {
			input.clearFocus();
		}
	}
}
