/*
 * Stand-in for the ad SDK's ad size (the SDK cannot be had here); b is the standard banner.
 */
package com.google.ads;

public final class g {
	public static final g b = new g(320, 50);

	final int width;
	final int height;

	private g(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
