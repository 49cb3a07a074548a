package com.mibetia.dict;

import android.widget.CompoundButton;

/**
 * The tab menu's header box: shows the sources as tabs, or all of them in the menu alone.
 */
final class EnableTabsChangeListener implements CompoundButton.OnCheckedChangeListener {
	final TabAdapter adapter;
	final AppSettings settings;

	EnableTabsChangeListener(TabAdapter adapter, AppSettings settings) {
		this.adapter = adapter;
		this.settings = settings;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		settings.setTabsEnabled(checked);
		adapter.applyTabsEnabled(checked);
	}
}
