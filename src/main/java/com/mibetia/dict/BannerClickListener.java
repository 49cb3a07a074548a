package com.mibetia.dict;

import android.view.View;

import com.mibetia.dict.util.AppHelper;

/**
 * Opens the full version's store page when the own banner is tapped.
 */
final class BannerClickListener implements View.OnClickListener {
	private final AdHandler handler;

	BannerClickListener(AdHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		AppHelper.openStorePage(handler.activity);
	}
}
