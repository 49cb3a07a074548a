package com.mibetia.dict;

/**
 * Loads an ad, or shows the own banner, when the delay after a resume has passed.
 */
final class RefreshTask implements Runnable {
	private final AdHandler handler;

	RefreshTask(AdHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AdHandler.refreshAd(handler);
	}
}
