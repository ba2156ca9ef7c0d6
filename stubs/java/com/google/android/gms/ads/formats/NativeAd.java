/*
 * Stand-in for Google Mobile Ads' NativeAd, kept for its nested type NativeAd.Image (the icon and
 * images of a UnifiedNativeAd). No stand-in ad is ever loaded.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
