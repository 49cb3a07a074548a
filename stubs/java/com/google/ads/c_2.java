/*
 * Stand-in for the ad SDK's ad listener (the SDK cannot be had here): d() when no ad could be
 * loaded, e() when one was received.
 */
package com.google.ads;

public interface c_2 {
	void d();

	void e();
}
