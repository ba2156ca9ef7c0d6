/*
 * Keeps one shared AdMob interstitial in a static field, requested for the unit id held on
 * Splash_act. Its listener sets Splash_act.adsLoaded true while the ad is open and false once it
 * closes, then requests a fresh ad so the next showInterstitial call can find one loaded. When no
 * ad is loaded, showInterstitial passes the context to AdFallbackHelper instead.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnenia.shortvideostatus.videostatusmaker.MyApplication;

public class InterstitialAdHelper {

    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Splash_act.interstitialAdUnit);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdOpened() {
                Splash_act.adsLoaded=true;
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Splash_act.adsLoaded=false;
                // Reloading here replaces the static field with a new, loading ad.
                loadInterstitial(context);
            }

        });

    }


    public static void showInterstitial(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // A loaded ad is shown only if MyApplication.isAdmobAdsShow() allows it; otherwise
            // nothing appears, since the fallback runs only when no ad is loaded.
            if (MyApplication.isAdmobAdsShow())
                interstitialAd.show();
        } else {
            AdFallbackHelper.showAd(context);
        }
    }

}
