/*
 * Reports whether the device currently has a connected network, read from the system connectivity
 * service through the application context.
 */
package com.mibetia.dict.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mibetia.dict.StaticContextApplication;

/**
 * Network state.
 */
public final class NetworkUtils {
	private NetworkUtils() {
	}

	/**
	 * Whether the device has a network connection.
	 */
	public static boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) StaticContextApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
