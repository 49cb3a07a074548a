package com.mibetia.dict.list;

import android.widget.CompoundButton;

/**
 * The select-all box of a word list: the list's adapter selects every row or none.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	CheckChangeListener(WordListSource host){}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked){
		SourceRegistry.selectAllChanged.notifyObservers(Boolean.valueOf(checked));
	}
}
