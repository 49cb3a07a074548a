package com.mibetia.dict.list;

import android.view.View;

/**
 * The edit and cancel buttons of a word list: they open and close its edit mode.
 */
final class ButtonClickListener implements View.OnClickListener {
	private final WordListSource host;

	ButtonClickListener(WordListSource host){ this.host = host; }

	@Override
	public void onClick(View view){ host.toggleTitleBar(); }
}
