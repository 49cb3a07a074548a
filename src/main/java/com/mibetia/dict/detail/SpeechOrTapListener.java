/*
 * Handles a word tapped on a detail page, by current mode: in speech mode it speaks the word or
 * explains that no voice exists for its language. In tap mode it looks the word up, records the
 * first match in Recents through DetailActivity.recordRecent, and moves the pager to it. It reads
 * and changes the activity's currentIndex, pager and adapter directly.
 */
package com.mibetia.dict.detail;

import android.app.AlertDialog;
import android.content.Context;

import com.mibetia.dict.TtsManager;
import com.mibetia.dict.AppSettings;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.SearchMode;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.util.AppHelper;
import com.mibetia.dict.util.TextUtil;
import com.mibetia.dict.wordlists.TranslationStore;

import java.util.List;
import java.util.Locale;

/**
 * Overrides word selection, either changing the detail page, or having the phone say the selected word.
 */

final class SpeechOrTapListener implements WordSelectListener {

	final DetailView view;
	final AppSettings prefs;
	final DetailActivity activity;
	
	SpeechOrTapListener(DetailActivity activity, DetailView view, AppSettings prefs) {
		this.activity = activity;
		this.view = view;
		this.prefs = prefs;				
	}
	
	@Override
	public final void onWordSelected(String word, int language) {
		if (view.getMode() == DisplayMode.Speech) {
			// Only language 0 maps to lang0; any other value is named from lang1 in the dialog.
			if (TtsManager.getInstance().isReady(language)) {
				TtsManager.getInstance().speak(TextUtil.toSpeakable(word), language);
			} else {
				String langStr = new Locale(activity.getString(language == 0 ? R.string.lang0: R.string.lang1)).getDisplayLanguage();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Not Available!")
					.setMessage("Voice for " + langStr + " language is not availble on your device, "
							+ "so it is not possible to say this text!")
					.setNegativeButton("Aww, I see!", null);
									
				builder.create().show();
			}
		} else {
			// Word-tap lookup goes ahead only when one of these AppSettings edition flags is set;
			// otherwise the buy prompt is shown and nothing else happens.
			if (!(AppSettings.isAmazon() || AppSettings.isPayed() || AppSettings.isNook() || AppSettings.isMobiroo())) {
				AppHelper.showBuyPrompt((Context) activity);
				return;
			}
			
			// Asks for at most one match in word-tap search mode and uses the first.
			List result = Dictionary.getInstance().search(word, language, 1, SearchMode.WordTap);
			if (result != null && result.size() > 0) {
				TabItem entry = (TabItem)result.get(0);		
				TranslationStore store = TranslationStore.getInstance();
				int oldPos = activity.currentIndex;
				// Without noUpdate the entry is moved to the end of Recents, so currentIndex
				// becomes the last index.
				activity.recordRecent(store, entry, false);
				// An unchanged index means the user was already on the last page, e.g. index 4 of
				// 5 with the tapped word already present: the count stays 5, the pager would not
				// move, so views are refreshed and the page is shown again directly.
				if (activity.currentIndex == oldPos) {
					activity.adapter.refreshViews();					
					activity.showEntry(activity.getCurrentView());
				} else {
					// Otherwise, e.g. a new word while on index 2 of 5, Recents grows to 6 and the
					// pager moves to index 5 before refreshing.
					activity.pager.setCurrentItem(activity.currentIndex);
					activity.adapter.refreshViews();
				}				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Not Found!")
					.setMessage("The word '" + word + "' could not be found!")
					.setPositiveButton("That's bad", new NotFoundListener(this));
									
				builder.create().show();
			}
		}
	}
}
