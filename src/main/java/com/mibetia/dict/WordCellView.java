/*
 * Draws one dictionary row by hand on a Canvas in one of two modes. Collapsed, it shows an
 * optional italic prefix and the bold title, the summary below them, a detail arrow at the right
 * and a themed separator, shortening text with ellipsize. After expand(), it draws the title, the
 * bracketed phonetic and each message as word-wrapped blocks, and onMeasure sizes the same blocks
 * with measureWrapped so the row grows to fit. Paints are static and shared by every cell: each
 * onDraw recolors them from the theme, and each constructor sets the phonetic typeface on the
 * shared paint.
 */
package com.mibetia.dict;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.DisplayUtils;

import java.util.List;

public class WordCellView extends View {

	/**
	 * Display density, multiplied by 1.35 on large screens, used for every dp offset in drawing
	 * and measuring.
	 */
	private static float density = 1.0f;
	private static Paint primaryPaint = new Paint();
	private static Paint titlePaint;
	private static Paint italicPaint;
	private static Paint phoneticPaint;
	private static Paint secondaryPaint;
	private static Paint detailPaint;
	private static Paint strokePaint;
	private Drawable arrowDrawable;
	private boolean expandedMode;
	private TabItem word;
	private byte rowStyle;
	private int position;
	private boolean showArrow = true;
	private boolean showBackground = true;
	

	static {

		// Primary, italic and secondary text sizes use fontDensity, which gets the large-screen
		// factor; title, detail and phonetic use the raw scaledDensity. Example: scaledDensity 2
		// on a large screen gives primary 16 × 2 × 1.35 = 43.2 px, but title 18 × 2 = 36 px.
		float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
		float fontDensity = scaledDensity;
		density = Resources.getSystem().getDisplayMetrics().density;

		// used to set fontSize
		if (DisplayUtils.isLargeScreen()) {
			density *= 1.35;
			fontDensity *= 1.35;
		}

		// Text colors set here are replaced by theme colors at every onDraw.
		primaryPaint.setColor(Resources.getSystem().getColor(android.R.color.primary_text_dark));
		primaryPaint.setTextSize(16.f * fontDensity);
		primaryPaint.setAntiAlias(true);
		primaryPaint.setFakeBoldText(true);

		titlePaint = new Paint();
		titlePaint.setColor(Resources.getSystem().getColor(android.R.color.primary_text_dark));
		titlePaint.setTextSize(18.f * scaledDensity);
		titlePaint.setAntiAlias(true);
		titlePaint.setFakeBoldText(true);

		italicPaint = new Paint();
		italicPaint.setColor(Resources.getSystem().getColor(android.R.color.primary_text_dark));
		italicPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		italicPaint.setFlags(Paint.LINEAR_TEXT_FLAG);
		italicPaint.setTextSize(16.f * fontDensity);
		italicPaint.setAntiAlias(true);

		secondaryPaint = new Paint();
		secondaryPaint.setColor(Resources.getSystem().getColor(android.R.color.secondary_text_dark));
		secondaryPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		secondaryPaint.setTextSize(14.f * fontDensity);
		secondaryPaint.setAntiAlias(true);

		detailPaint = new Paint();
		detailPaint.setColor(Resources.getSystem().getColor(android.R.color.secondary_text_dark));
		detailPaint.setTextSize(16.f * scaledDensity);
		detailPaint.setAntiAlias(true);

		phoneticPaint = new Paint();
		phoneticPaint.setColor(Resources.getSystem().getColor(android.R.color.tertiary_text_dark));
		phoneticPaint.setTextSize(16.f * scaledDensity);
		phoneticPaint.setAntiAlias(true);

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2.f);
		strokePaint.setColor(Resources.getSystem().getColor(android.R.color.background_light));

	}

	public WordCellView(Context context) {
		super(context);
		// The typeface is loaded from assets on every construction and set on the static paint, so
		// all cells use the one loaded most recently.
		phoneticPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/phonetic.ttf"));
		arrowDrawable = getResources().getDrawable(R.drawable.detailarrow);
	}

	public WordCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		phoneticPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/phonetic.ttf"));
		arrowDrawable = getResources().getDrawable(R.drawable.detailarrow);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Theme indexes used: 0 is the title color, 2 the detail color, 3 the phonetic color and 4
		// the separator drawable. The array is recycled on both return paths, including the early
		// return when there is no word.
		TypedArray ta = getContext().obtainStyledAttributes(ThemeAttrs.WORD_CELL);
		final int titleColor = ta.getColor(0, Color.BLACK);
		final int phColor = ta.getColor(3, Color.BLACK);
		final int detailColor = ta.getColor(2, Color.BLACK);

		italicPaint.setColor(titleColor);
		primaryPaint.setColor(titleColor);
		titlePaint.setColor(titleColor);
		phoneticPaint.setColor(phColor);
		secondaryPaint.setColor(detailColor);
		detailPaint.setColor(detailColor);

		if (showBackground) {
			Drawable background = getBackground();
			if (background != null) {
				background.setBounds(0, 0, getWidth(), getHeight());
				background.draw(canvas);
			}
		}
		if (word == null) {
			ta.recycle();
			return;
		}
		int leftOffset = getPaddingLeft();
		int topOffset = getPaddingTop() + (int) (2 * density);
		if (!expandedMode) {
			String text = this.word.getSummary();
			// 15dp at the right is kept clear for the arrow. Example: width 320, density 2 and no
			// padding give 320 - 30 = 290 px for the summary; the title then gets 290 minus the
			// prefix width.
			int maxWidth = getWidth() - (int) (15.f * density + .5) - leftOffset;
			if (secondaryPaint.measureText(text) > maxWidth) {
				text = ellipsize(text, maxWidth, secondaryPaint);
			}
			canvas.clipRect(leftOffset, topOffset, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			// Subtracting the negative ascent turns a top position into a baseline, so the
			// summary's top edge sits 22dp below the title's.
			canvas.drawText(text, 0.f + leftOffset, topOffset + 22.f * density - secondaryPaint.ascent(), secondaryPaint);

			String prefix = this.word.getPrefix();
			float prefixWidth = 0f;
			if (prefix != null && prefix.length() != 0) {
				canvas.drawText(prefix, 0.f + leftOffset, topOffset - italicPaint.ascent(), italicPaint);
				prefixWidth = 0.f + italicPaint.measureText(prefix);
			}
			maxWidth -= prefixWidth;
			text = this.word.getTitle();
			if (primaryPaint.measureText(text) > maxWidth) {
				text = ellipsize(text, maxWidth, primaryPaint);
			}
			canvas.drawText(text, 0.f + leftOffset + prefixWidth, topOffset - primaryPaint.ascent(), primaryPaint);

			if (showArrow) {
				// The arrow box runs from 15dp to 3dp in from the right edge and from 14dp to 30dp
				// down from the top, regardless of padding.
				arrowDrawable.setBounds(getWidth() - (int) (15.f * density + .5), (int) (14.f * density + .5),
						getWidth() - (int) (3.f * density + .5), (int) (30.f * density + .5));
				arrowDrawable.draw(canvas);
			}

			Drawable separator = ta.getDrawable(4);
			if (separator != null) {
				// The separator spans the full width along the bottom, about 1dp high, ending one
				// pixel above the bottom edge.
				separator.setBounds(0, (int) (getHeight() - 1 - (1.f * density)), getWidth(), getHeight() - 1);
				separator.draw(canvas);
			}

		} else {
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			float maxWidth = getWidth() - leftOffset - getPaddingRight();
			float height = 0.f;
			String detail = word.getTitle();
			// height adds up each block's wrapped height so the next block starts below it; each y
			// argument is the baseline of that block's first line.
			height += drawWrapped(detail, titlePaint, canvas, leftOffset + 0.f, topOffset - titlePaint.ascent(), maxWidth);
			String phonetic = word.getPhonetic();
			if (phonetic != null && phonetic.length() != 0) {
				detail = "[" + phonetic + "]";
				height = drawWrapped(detail, phoneticPaint, canvas, leftOffset + 0.f, topOffset + height - phoneticPaint.ascent() + 2,
						maxWidth) - 5 + height;
			}
			List<String> lines = word.getMessages();
			for (String gloss : lines) {
				detail = "- " + gloss;
				height += drawWrapped(detail, detailPaint, canvas, 0.f + leftOffset + 5, topOffset + height - detailPaint.ascent(),
						maxWidth - 5);
			}
			canvas.clipRect(0, 0, getWidth(), getHeight());
		}
		ta.recycle();
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!expandedMode) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// super.onMeasure sets the measured width. The height is then recomputed from the
			// content, wrapping against getWidth(), the width from the last layout pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			List<String> lines = word.getMessages();
			float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float height = 0.f;
			PointF point = measureWrapped(word.getTitle(), titlePaint, maxWidth);
			height += point.y;
			String phonetic = word.getPhonetic();
			// Measured as onDraw draws: the phonetic block 2px lower, giving back 5px (so it may
			// reach below the meanings' end), the meanings as "- "+gloss 5px in, all below the
			// 2dp top offset.
			float phoneticBottom = 0.f;
			if (phonetic != null && phonetic.length() != 0) {
				float phoneticHeight = measureWrapped("[" + phonetic + "]", phoneticPaint, maxWidth).y;
				phoneticBottom = height + 2 + phoneticHeight;
				height += phoneticHeight - 5;
			}
			for (String detail : lines) {
				height += measureWrapped("- " + detail, detailPaint, maxWidth - 5).y;
			}
			// Example: a title of 2 lines at 25px gives 50; a 20px phonetic line gives
			// phoneticBottom 72 and height 65; two 20px meanings bring height to 105, so 105 is
			// kept.
			height = Math.max(height, phoneticBottom);
			// We are constrained by width
			int width = getWidth();
			int computedHeight = (int) Math.max(point.y, height) + getPaddingTop() + (int) (2 * density) + getPaddingBottom();
			// set the measured dimensions
			setMeasuredDimension(width, computedHeight);
		}
	}

	/**
	 * Greedy word wrap on single spaces: a word starts a new line when the current line plus that
	 * word exceeds maxWidth. x is the widest line, counting inserted spaces, and y is one line
	 * height (bottom - top + leading) per line. Breaks fall exactly where drawWrapped puts them,
	 * so an over-wide first word adds an empty line in both. Example: maxWidth 100, space 5, words
	 * of 60 and 50: 65 + 50 > 100 breaks, giving two lines.
	 */
	private static PointF measureWrapped(String str, Paint paint, float maxWidth) {
		float height = 0;
		float max = 0;
		float line = 0;
		String[] words = str.split(" ");
		Paint.FontMetrics fm = paint.getFontMetrics();
		float spaceWidth = paint.measureText(" ");
		for (String s : words) {
			if (line != 0) {
				line += spaceWidth;
			}
			float wordWidth = paint.measureText(s);
			if (line + wordWidth > maxWidth) {
				max = Math.max(max, line);
				line = 0;
				height += fm.bottom - fm.top + fm.leading;
			}
			line += wordWidth;
		}
		height += (fm.bottom - fm.top + fm.leading);
		max = Math.max(max, line);
		return new PointF(max, height);
	}

	/**
	 * Draws the lines that measureWrapped counts: the first baseline is at y, each following
	 * baseline one line height lower, and the total height used is returned. A space added before
	 * a breaking word stays as trailing blank text on the previous line.
	 */
	private static float drawWrapped(String str, Paint paint, Canvas canvas, float x, float y, float maxWidth) {
		float height = 0;
		float line = 0;
		String[] words = str.split(" ");
		String lineText = "";
		Paint.FontMetrics fm = paint.getFontMetrics();
		float spaceWidth = paint.measureText(" ");
		for (String s : words) {
			if (line != 0) {
				lineText += " ";
				line += spaceWidth;
			}
			float wordWidth = paint.measureText(s);
			if (line + wordWidth > maxWidth) {
				canvas.drawText(lineText, x, y + height, paint);
				height += fm.bottom - fm.top + fm.leading;
				line = 0;
				lineText = "";
			}
			lineText += s;
			line += wordWidth;
		}
		canvas.drawText(lineText, x, y + height, paint);
		height += (fm.bottom - fm.top + fm.leading);
		return height;
	}

	public final void expand() {
		expandedMode = true;
		// Expansion cannot be undone in this class; requestLayout makes onMeasure compute the
		// taller expanded height.
		requestLayout();
	}

	public final void setRowStyle(byte rowStyle) {
		this.rowStyle = rowStyle;
	}

	public final void setWord(TabItem word) {
		this.word = word;
		// A new word can change the expanded height, so both a new layout and a redraw are
		// requested.
		requestLayout();
		invalidate();
	}

	/**
	 * Binary search on character count for the longest prefix whose width fits maxWidth minus the
	 * width of "...". It stops on an exact fit or when the bounds are less than two characters
	 * apart. The result then drops one more character before "..." is added; if the search ends at
	 * zero characters, the first character is kept. Example: 10 characters of 10px, maxWidth 60
	 * and "..." of 15px leave 45; the search tries 5 (50, too wide), 2, 3 and 4 (40, fits), then
	 * returns 3 characters plus "...", 45px in all.
	 */
	private static String ellipsize(String str, int maxWidth, Paint paint) {
		int width = (int) paint.measureText("...");
		maxWidth -= width;
		int firstSpot = 0;
		int lastSpot = str.length();
		int currSpot;
		int currWidth;
		while (true) {
			// binary search for the longest prefix that fits
			currSpot = (lastSpot - firstSpot) / 2 + firstSpot;
			currWidth = (int) paint.measureText(str, 0, currSpot);
			if (currWidth == maxWidth) {
				break;
			}
			if (currWidth > maxWidth) {
				lastSpot = currSpot;
			} else {
				firstSpot = currSpot;
			}
			if (lastSpot - firstSpot < 2) {
				break;
			}
		}
		if (currSpot <= 0 || currSpot > str.length()) {
			currSpot = 1;
			return str.substring(0, currSpot) + "...";
		}
		return str.substring(0, currSpot - 1) + "...";

	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	public final void hideBackground() {
		// Only stops onDraw from painting the background; this class has no call that turns it
		// back on.
		showBackground = false;
	}

}
