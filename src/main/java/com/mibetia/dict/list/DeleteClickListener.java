package com.mibetia.dict.list;

import android.view.View;

/**
 * The delete button of a word list: the list's adapter hands the selected rows to the source.
 */
final class DeleteClickListener implements View.OnClickListener {
	private final WordListSource host;

	DeleteClickListener(WordListSource host){ this.host = host; }

	@Override
	public void onClick(View view){ SourceRegistry.deleteRequested.notifyObservers(host); }
}
