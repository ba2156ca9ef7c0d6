/*
 * Stand-in for Audience Network's Ad (5.x API): the type of the ad passed to NativeAdListener.
 */
package com.facebook.ads;

public interface Ad {
}
