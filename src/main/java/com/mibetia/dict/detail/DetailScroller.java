package com.mibetia.dict.detail;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The detail pager's scroller: a page turn always takes the same time and slows down at its end.
 */
final class DetailScroller extends Scroller {
	private static final int PAGE_TURN_MILLIS = 400;

	DetailScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, PAGE_TURN_MILLIS);
	}
}
