package com.mibetia.dict.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetia.dict.ThemeAttrs;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.util.TextUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows an entry: the German article and the word, its phonetic spelling, its meanings and, on a
 * page of the detail screen, the related phrases that the lookup brings. On such a page (bound)
 * every word can be tapped: the word listener is told the word and its language, the entry's
 * language for the word and the phrases, the other language for the meanings.
 */
public class DetailView extends LinearLayout {
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

	private final TextView titleText;
	private final TextView phoneticText;
	private final TextView meaningsText;
	private final TextView phrasesText;

	private TabItem item;
	private List<TabItem> phrases;
	private String pendingQuery;
	private DisplayMode mode;
	private boolean favorite;
	private boolean bound;
	WordSelectListener wordListener;

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray colors = context.obtainStyledAttributes(ThemeAttrs.WORD_CELL);
		titleText = addText(colors.getColor(0, Color.BLACK));
		phoneticText = addText(colors.getColor(3, Color.BLACK));
		meaningsText = addText(colors.getColor(2, Color.BLACK));
		phrasesText = addText(colors.getColor(2, Color.BLACK));
		colors.recycle();
		phoneticText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/phonetic.ttf"));
	}

	private TextView addText(int color) {
		TextView text = new TextView(getContext());
		text.setTextColor(color);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		addView(text);
		return text;
	}

	public final TabItem getItem() {
		return item;
	}

	/**
	 * Shows the entry; the phrases of an earlier entry go.
	 */
	public final void setItem(TabItem item) {
		if (!item.equals(this.item)) {
			phrases = null;
			pendingQuery = null;
		}
		this.item = item;
		render();
	}

	/**
	 * The query whose related phrases the view shows: null until the lookup brought them, that
	 * is while a lookup is still due.
	 */
	public final String getPendingQuery() {
		return pendingQuery;
	}

	/**
	 * Shows the related phrases that the lookup of the entry brought.
	 */
	final void setPhrases(List<TabItem> phrases) {
		this.phrases = phrases;
		pendingQuery = TextUtil.toQuery(item.getTitle());
		render();
	}

	public final DisplayMode getMode() {
		return mode;
	}

	public final void setMode(DisplayMode mode) {
		this.mode = mode;
	}

	public final boolean isFavorite() {
		return favorite;
	}

	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Whether the view is a page of the detail screen, whose words can be tapped and which shows
	 * the related phrases; it takes effect with the next setItem.
	 */
	public final void setBound(boolean bound) {
		this.bound = bound;
	}

	public final void setWordListener(WordSelectListener listener) {
		this.wordListener = listener;
	}

	/**
	 * The text size comes from the zoom mode; the word is larger than the rest.
	 */
	private void render() {
		float size = ZoomController.getTextSize();
		int lang = item.getCode();
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(item.getPrefix())) {
			appendWords(text, item.getPrefix(), lang);
			text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		int start = text.length();
		appendWords(text, item.getTitle(), lang);
		text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		show(titleText, text, size + 4);

		show(phoneticText, TextUtils.isEmpty(item.getPhonetic()) ? "" : "[" + item.getPhonetic() + "]", size);

		text = new SpannableStringBuilder();
		for (String meaning : item.getMessages()) {
			text.append(text.length() == 0 ? "- " : "\n- ");
			appendWords(text, meaning, 1 - lang);
		}
		show(meaningsText, text, size);

		text = new SpannableStringBuilder();
		if (bound && phrases != null && !phrases.isEmpty()) {
			text.append(getContext().getString(R.string.detail_phrases));
			for (TabItem phrase : phrases) {
				text.append('\n');
				appendWords(text, phrase.getTitle(), lang);
				text.append(" - ");
				appendWords(text, phrase.getSummary(), 1 - lang);
			}
		}
		show(phrasesText, text, size);
	}

	private static void show(TextView view, CharSequence text, float size) {
		view.setText(text);
		view.setTextSize(size);
		view.setVisibility(text.length() == 0 ? GONE : VISIBLE);
	}

	private void appendWords(SpannableStringBuilder text, String words, int language) {
		int start = text.length();
		text.append(words);
		if (bound) {
			Matcher word = WORD.matcher(words);
			while (word.find()) {
				text.setSpan(new WordSpan(this, word.group(), language), start + word.start(), start + word.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
