/*
 * Stand-in for Unity Ads' IUnityAdsListener (3.x API). The stand-in UnityAds only ever calls
 * onUnityAdsError.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
