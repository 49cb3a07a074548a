package com.mibetia.dict;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The base of the activities that show ads: it applies the colour scheme chosen in the settings
 * and drives an AdHandler, which fills the activity's adContainer.
 */
public class AdHandlerActivity extends SherlockActivity {

	private AdHandler adHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and before any view is inflated.
		setTheme(getResources().getIdentifier(AppSettings.getInstance().getThemeName(), "style", getPackageName()));
		super.onCreate(savedInstanceState);
		adHandler = new AdHandler(this);
		adHandler.attach(this);
		adHandler.setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adHandler.scheduleRefresh();
	}

	@Override
	protected void onPause() {
		adHandler.pause();
		super.onPause();
	}

	/**
	 * Shows the banner of the moment again, in the adContainer of what is shown now (such as a new
	 * detail page).
	 */
	public final void refreshAd() {
		adHandler.showCurrentBanner();
	}
}
