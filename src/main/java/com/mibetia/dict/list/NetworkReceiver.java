package com.mibetia.dict.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mibetia.dict.util.NetworkUtils;

/**
 * Follows the network state for an online source and refreshes its badge.
 */
final class NetworkReceiver extends BroadcastReceiver {
	private final BaseSource host;

	NetworkReceiver(BaseSource host){ this.host = host; }

	@Override
	public void onReceive(Context context, Intent intent){
		host.networkEnabled = NetworkUtils.isOnline();
		SourceRegistry.dataChanged.notifyObservers(host);
	}
}
