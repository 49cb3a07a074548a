/*
 * Both size bounds start at the layout's text size, so the text keeps that size until a setter
 * changes a bound; each setter triggers a new measure, and the size is chosen there.
 */
package com.mibetia.dict;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks from its largest size, down to its smallest, until it fits its
 * width.
 */
public class AutoResizeTextView extends TextView {
	private float maxTextSize;
	private float minTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
		minTextSize = getTextSize();
	}

	public final void setMaxTextSize(float size) {
		maxTextSize = size;
		requestLayout();
	}

	public final void setMinTextSize(float size) {
		minTextSize = size;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
		float size = maxTextSize;
		getPaint().setTextSize(size);
		// Goes down one pixel per step: with max 20, min 12, 100 pixels of room and a text 110
		// wide at 20 and 98 at 19, it stops at 19.
		while (size > minTextSize && width > 0 && getPaint().measureText(getText().toString()) > width) {
			size -= 1;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
