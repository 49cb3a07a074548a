package com.mibetia.dict.detail;

import com.mibetia.dict.AppSettings;

/**
 * The text size of the detail pages: a zoom mode from -2 to 4, 0 being the normal size. It starts
 * from the one saved in the settings.
 */
final class ZoomController {
	private static final int MIN_ZOOM = -2;
	private static final int MAX_ZOOM = 4;

	private static int zoomMode = AppSettings.getInstance().getZoomModeOnDetail();

	private ZoomController() {
	}

	static int getZoomMode() {
		return zoomMode;
	}

	static boolean canZoomIn() {
		return zoomMode < MAX_ZOOM;
	}

	static boolean canZoomOut() {
		return zoomMode > MIN_ZOOM;
	}

	/**
	 * The text size in sp: 16 at zoom mode 0, and 2 more or less for each step.
	 */
	static float getTextSize() {
		return 16 + 2 * zoomMode;
	}

	/**
	 * Zooms by one step in (1) or out (-1) within the limits, and shows it on the pages and the
	 * zoom buttons of the current page.
	 */
	static void zoom(DetailActivity activity, int step) {
		if (step > 0 ? canZoomIn() : canZoomOut()) {
			zoomMode += step;
		}
		DetailActivity.updateZoomButtons(activity.getCurrentView());
		activity.adapter.refreshViews();
	}
}
