package com.mibetia.dict.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mibetia.dict.AppSettings;

import licensestub.LicenseChecker;

/**
 * The licence check of the paid build: when the main screen starts, the store's licence service
 * is asked; if it refuses, the app says so and closes. The free build has no licence to check.
 */
public final class LicenseManager {
	private static LicenseChecker checker;

	private LicenseManager() {
	}

	public static void start(Activity activity) {
		if (!AppSettings.isPayed() || checker != null) {
			return;
		}
		checker = new LicenseChecker();
		checker.checkAccess(new Refusal(activity));
	}

	public static void stop() {
		if (checker != null) {
			checker.onDestroy();
			checker = null;
		}
	}

	private static final class Refusal implements LicenseChecker.Callback, DialogInterface.OnClickListener {
		private final Activity activity;

		Refusal(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void dontAllow() {
			new AlertDialog.Builder(activity).setTitle("Not licensed")
					.setMessage("This copy of the application is not licensed. Please buy it from the store.")
					.setCancelable(false).setPositiveButton("Close", this).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}
}
