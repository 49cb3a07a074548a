package com.mibetia.dict;

import android.view.View;

/**
 * The keyboard goes when the search box loses the focus.
 */
final class SearchInputFocusListener implements View.OnFocusChangeListener {
	final ReferenceActivity activity;

	SearchInputFocusListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.hideKeyboard();
		}
	}
}
