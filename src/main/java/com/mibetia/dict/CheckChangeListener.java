package com.mibetia.dict;

import android.widget.CompoundButton;

/**
 * A row's delete box selects the row; its tag is the row's position.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final WordListAdapter adapter;

	CheckChangeListener(WordListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		Integer position = (Integer) button.getTag();
		if (checked) {
			adapter.selected.add(position);
		} else {
			adapter.selected.remove(position);
		}
	}
}
