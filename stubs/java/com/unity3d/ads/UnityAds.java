/*
 * Stand-in for Unity Ads' static UnityAds API (3.x), used as the interstitial fallback: it never
 * fills. initialize reports INITIALIZE_FAILED and show reports SHOW_ERROR to the listener given to
 * initialize, posted on the main thread; isReady is always false.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        reportError(UnityAdsError.INITIALIZE_FAILED, "No ads available");
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        reportError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
    }

    private static void reportError(final UnityAdsError error, final String message) {
        final IUnityAdsListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onUnityAdsError(error, message));
        }
    }
}
