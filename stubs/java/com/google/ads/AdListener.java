/*
 * Stand-in for the ad SDK's ad listener (the SDK cannot be had here): onFailedToReceiveAd()
 * when no ad could be loaded, onReceiveAd() when one was received.
 */
package com.google.ads;

public interface AdListener {
	void onFailedToReceiveAd();

	void onReceiveAd();
}
