/*
 * Stand-in for the sliding menu library (com.slidingmenu.lib), which no registry serves under
 * this name. Its first child is the menu, its second the content. The content covers the menu
 * but for a strip of the given width beside it; opened, the content moves aside and shows the
 * menu. The stand-in does not animate and cannot be dragged: it opens and closes at once and
 * tells its listener as a slide would.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {
	private boolean open;
	private int strip;
	private OnSlideListener listener;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Whether the menu is open.
	 */
	public boolean isMenuShowing() {
		return open;
	}

	/**
	 * Opens the menu.
	 */
	public void showMenu() {
		slide(true);
	}

	/**
	 * Closes the menu and shows the content.
	 */
	public void showContent() {
		slide(false);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/**
	 * The width of the menu left in sight beside the closed menu's content.
	 */
	public void setVisibleMenuWidth(int width) {
		strip = width;
		requestLayout();
	}

	/**
	 * Whether the menu slides with animation; the stand-in has none.
	 */
	public void a(boolean animated) {
	}

	private void slide(boolean opening) {
		open = opening;
		requestLayout();
		if (listener != null) {
			listener.onSlideStateChanged(2);
			listener.onSlide(opening ? 0f : 1f);
			listener.onSlideStateChanged(0);
		}
	}

	private int menuWidth(int width) {
		return width * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), heightSpec);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width - strip, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		View content = getChildAt(1);
		menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
		int left = open ? menu.getMeasuredWidth() : strip;
		content.layout(left, 0, left + content.getMeasuredWidth(), b - t);
	}
}
