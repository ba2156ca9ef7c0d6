/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback, subclassed by AppOpenManager for
 * AppOpenAd.show. No stand-in ad is ever shown, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
