package com.mibetia.dict;

import android.widget.CompoundButton;

import com.mibetia.dict.list.DataSource;

/**
 * A source's box in the tab menu turns its tab on or off; the box's tag is the source.
 */
final class EnableTabsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TabAdapter adapter;

	EnableTabsCheckListener(TabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		((DataSource) button.getTag()).setTabEnabled(checked);
	}
}
