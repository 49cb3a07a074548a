package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * A cancelled notice of the new search options counts as seen too.
 */
final class SearchOptionsCancelListener implements DialogInterface.OnCancelListener {
	final TabAdapter adapter;
	final AppSettings settings;

	SearchOptionsCancelListener(TabAdapter adapter, AppSettings settings) {
		this.adapter = adapter;
		this.settings = settings;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		settings.updateSearchOptionVersion();
	}
}
