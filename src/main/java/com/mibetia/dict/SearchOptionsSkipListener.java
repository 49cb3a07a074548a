package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "I don't care": the new search options count as seen.
 */
final class SearchOptionsSkipListener implements DialogInterface.OnClickListener {
	final TabAdapter adapter;
	final AppSettings settings;

	SearchOptionsSkipListener(TabAdapter adapter, AppSettings settings) {
		this.adapter = adapter;
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		settings.updateSearchOptionVersion();
	}
}
