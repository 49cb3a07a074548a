package com.mibetia.dict;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context and the activity in the foreground where
 * the singletons and dialogs of the app can reach them.
 */
public class StaticContextApplication extends Application {

	private static Context appContext;

	private static Activity activity;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * The activity set last, or null when it has been cleared.
	 */
	public static Context getActivityContext() {
		return activity;
	}

	public static void setActivity(Activity current) {
		activity = current;
	}

	/**
	 * Clears the activity only if it is still the given one, so a newer activity stays.
	 */
	public static void clearActivity(Activity finished) {
		if (activity == finished) {
			activity = null;
		}
	}
}
