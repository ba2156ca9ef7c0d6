/*
 * Drives Unity Ads: initAds starts the SDK with gameId, testMode and a listener, and showAd sets
 * Splash_act.adsLoaded to true before asking the SDK to show placementId. Both methods cast the
 * given Context to Activity, so callers must pass an Activity. The listener's finish callback
 * clears the flag again, so it stays true from a show request until an ad finishes.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdFallbackHelper {

    public static Boolean testMode = false;
    public static String gameId = "YOUR_UNITY_GAME_ID";
    public static String placementId = "video";

    public static void initAds(Context context) {
        AdsListener adsListener = new AdsListener();
        UnityAds.setDebugMode(true);
        UnityAds.initialize((Activity) context, gameId, adsListener, testMode);
    }

    public static void showAd(Context context) {
        Splash_act.adsLoaded = true;
        UnityAds.show((Activity) context, placementId);
        if (UnityAds.isReady(placementId)) {
            UnityAds.show((Activity) context, placementId);
        }
    }

    private static class AdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Runs for every finish state, so the flag drops whether the ad completed, was skipped
            // or ended in error.
            Splash_act.adsLoaded = false;
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String str) {
        }
    }
}
