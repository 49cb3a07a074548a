package com.mibetia.dict;

/**
 * Whether the ad handler has loaded ads yet, and whether it was online then.
 */
enum AdState {
	NOT_STARTED, ONLINE, OFFLINE
}
