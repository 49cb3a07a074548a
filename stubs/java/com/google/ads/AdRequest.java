/*
 * Stand-in for the ad SDK's ad request (the SDK cannot be had here).
 */
package com.google.ads;

public final class AdRequest {
}
