package com.google.ads;

/**
 * Stand-in for the ad SDK's ad request (the SDK cannot be had here).
 */
public final class d {
}
