package com.mibetia.dict;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the search box closes the source menu, so that the results are in sight.
 */
final class SearchInputTouchListener implements View.OnTouchListener {
	final ReferenceActivity activity;

	SearchInputTouchListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.slidingMenu.isMenuShowing()) {
			activity.slidingMenu.showContent();
		}
		return false;
	}
}
