/*
 * Looks up one word and shows the best entry in a DetailView. The word can come from shared plain
 * text, a quick-search suggestion intent, a search intent carrying EXTRA_QUERY, or the clipboard.
 * lookUpWord fuzzy-matches by cutting trailing characters and searching both dictionary
 * directions, then hands the better hit to showResult. showResult shows either the entry or a
 * not-found message. Unpaid builds also get an overlay and a buy prompt.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetia.dict.data.Database;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.IndexType;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.detail.ClipboardReader;
import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.AppHelper;

import java.io.IOException;

public class ShareTranslateActivity extends Activity {

	private static final String LOG_TAG = ShareTranslateActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_translate);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		TextView title = (TextView) findViewById(R.detail_view.sourceTitle);
		View detailView = findViewById(R.detail_view.detailView);
		ViewGroup titleBar = (ViewGroup) findViewById(R.detail_view.titleBar);
		// Flips each title bar child: visible children other than the divider are hidden, and all
		// others, including the divider, are made visible.
		if (titleBar != null ) {
			int childCount = titleBar.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = titleBar.getChildAt(i);
				if (childView.getVisibility() == View.VISIBLE && childView.getId() != R.detail_view.dividerView) {
					childView.setVisibility(View.GONE);
				}
				else {
					childView.setVisibility(View.VISIBLE);
				}
			}
		}
		if(Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)){
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			title.setText(R.string.title_source_share);
			if (text != null) {
				text = text.trim();
				if (text.length() > 0) {
					lookUpWord(text);
				} else {
					title.setText("Nothing to translate!");
				}
			} else {
				title.setText("Nothing to translate!");
			}
		}else if(Intent.ACTION_VIEW.equals(action)) {
			title.setText(R.string.title_source_quicksearch);
			String text = intent.getDataString();
			if (text != null) {
				// Data from a suggestion has the form "index,code", as QuickSearchProvider builds
				// it; "42,1" loads item 42 with code 1. A missing comma or a non-numeric part
				// throws, and the whole string is then looked up as a word.
				String[] parts = text.split(",");
				TabItem result;
				try {
					int wordIdx = Integer.parseInt(parts[0]);
					int wordLang = Integer.parseInt(parts[1]);
					result = Dictionary.getItem(
							wordIdx, wordLang);

					showResult("Quick search", result);
				} catch (Exception e) {
					lookUpWord(text);
				}
			} else {
				title.setText("Nothing to translate!");
			}
		} else if( "colordict.intent.action.SEARCH".equals( action ) ){
			String text = intent.getStringExtra( "EXTRA_QUERY" );
			if (text != null) {
				lookUpWord(text);
			} else {
				title.setText("Nothing to translate!");
			}
		} else {
			// Any other action falls back to the clipboard.
			String clipContent = ClipboardReader.getInstance().read(ShareTranslateActivity.this);
			title.setText(R.string.title_source_clipboard);
			if(clipContent != null){
				lookUpWord(clipContent);
			   }
			else{
				title.setText("Nothing to translate!");
			}
		}
		AppSettings.getInstance();
		if ( !AppSettings.isPayed() && !AppSettings.isAmazon() && !AppSettings.isNook() && !AppSettings.isMobiroo() ) {
			findViewById(R.share_translate.freeOverlay).setVisibility(View.VISIBLE);
			AppHelper.showBuyPrompt(ShareTranslateActivity.this, new ShareBuyPromptListener(ShareTranslateActivity.this));
		}
	}

	private void lookUpWord(String word) {
		// Only the first line of the text is looked up.
		if(word.contains("\n")){
			word = word.substring(0,word.indexOf("\n"));
		}
		if (word != null) {
			word = word.trim();
			if (word.length() > 0) {
				word = word.toLowerCase();
			}
		}
		Database idxDb = DatabaseManager.getInstance().getDatabase();
		try {
			String current = word + " ";
			// Tries between 1 and 4 prefixes. For "houses" (length 6) it gets min(4, 3) = 3, so it
			// tries "houses", "house" and "hous"; a two-letter word tries only itself. The
			// trailing space makes the first pass test the full word.
			int maxRemove = Math.max(Math.min(4, word.length() - 3), 1);

			int minDegree0 = Integer.MAX_VALUE;
			TabItem result0 = null;

			int minDegree1 = Integer.MAX_VALUE;
			TabItem result1 = null;

			for (int i = 0; i < maxRemove; i++) {
				current = current.substring(0, current.length() - 1);
				int starDegree = word.length() - current.length();
				// Looks up the prefix separately in directions 0 and 1; -1 means no match.
				int found = idxDb.findIndex(current, IndexType.WORD, 0);
				if (found != -1) {
					TabItem entry = Dictionary.getItem( found, 0 );
					int editDegree = unmatchedSuffixLength(current, entry
							.getTitle().toLowerCase());
					// Score = characters cut + 2 × unmatched suffix against the found title, so
					// lower is better; >= lets a later, shorter prefix win ties.
					int degree = starDegree + 2 * editDegree;
					if (minDegree0 >= degree) {
						result0 = entry;
						minDegree0 = degree;
					}
				}

				found = idxDb.findIndex(current, IndexType.WORD, 1);

				if (found != -1) {
					TabItem entry = Dictionary.getItem( found, 1 );
					int editDegree = unmatchedSuffixLength(current, entry
							.getTitle().toLowerCase());
					int degree = starDegree + 2 * editDegree;
					if (minDegree1 >= degree) {
						result1 = entry;
						minDegree1 = degree;
					}
				}

			}

			// The lower score wins and ties go to direction 0; a best score of 6 or more gives
			// null and the not-found message. If nothing matched, both scores stay MAX_VALUE and
			// the result is null.
			if (minDegree0 > minDegree1) {
				if (minDegree1 >= 6) {
					result1 = null;
				}
			} else {
				if (minDegree0 < 6) {
					result1 = result0;
				} else {
					result1 = null;
				}
			}
			showResult(word, result1);

		} catch (IOException e) {
			// A failed index read closes the activity.
			Log.e(LOG_TAG, "Error while looking up word", e);
			finish();
		}
	}

	private void showResult(String word, TabItem result) {
		DetailView detailView = (DetailView) findViewById(R.detail_view.detailView);
		if (result != null) {
			detailView.setItem(result);
		} else {
			TextView notFoundMsg = (TextView) findViewById(R.detail_view.notFound);
			notFoundMsg.setText(getString(R.string.text_not_found, word));
			notFoundMsg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the longer length minus the common prefix; "hous" against "house" shares 4
	 * characters, so it gives 5 − 4 = 1.
	 */
	private static int unmatchedSuffixLength(String first, String second) {
		int minLength = Math.min(first.length(), second.length());
		int equalPrefixLength = 0;
		for (equalPrefixLength = 0; equalPrefixLength < minLength; equalPrefixLength++
				) {
			if (first.charAt(equalPrefixLength) != second.charAt(equalPrefixLength))
				break;
		}

		return Math.max(first.length(), second.length())
				- equalPrefixLength;
	}
}
