/*
 * Zooms the detail pages in by one step; ZoomController ignores the tap at the largest size, mode
 * 4.
 */
package com.mibetia.dict.detail;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	ZoomInClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ZoomController.zoom(activity, 1);
	}
}
