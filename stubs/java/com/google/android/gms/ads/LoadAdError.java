/*
 * Stand-in for Google Mobile Ads' LoadAdError: the failure the stand-in AppOpenAd.load reports.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
