/*
 * Stand-in for Google Mobile Ads' AdListener (19.x API), subclassed by the app's ad code. The
 * stand-in loaders only ever call onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
