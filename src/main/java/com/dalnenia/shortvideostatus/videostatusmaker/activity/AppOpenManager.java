/*
 * Shows an app-open ad each time the app as a whole comes to the foreground. The constructor
 * subscribes to activity callbacks, which keep track of the current activity, and to process
 * lifecycle events; on process start it shows the loaded ad unless one is already showing or
 * Splash_act.showSplashAds is set, then asks for a new ad. The loaded ad and the showing flag are
 * statics shared by all instances, and onPause derives showSplashAds from Splash_act.adsLoaded, so
 * the splash screen's flags decide whether this manager shows anything.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dalnenia.shortvideostatus.videostatusmaker.MyApplication;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;


    /**
     * Holds at most one loaded ad; fetchAd does nothing while it is set, and it is cleared after
     * the ad is dismissed or fails to show.
     */
    public static AppOpenAd appOpenAd = null;
    /**
     * Set when the ad appears and cleared on dismissal, so onStart does not put a second ad over
     * the first.
     */
    public static boolean isShowingAd = false;

    public final MyApplication myApplication;
    public Activity currentActivity;


    /**
     * Must run on the main thread, since the process lifecycle only accepts observers there.
     */
    public AppOpenManager(MyApplication myApplication, boolean pack) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Loads only when no ad is held; the load is asynchronous and its result arrives in
     * AdLoadCallback, which stores it in appOpenAd.
     */
    public void fetchAd() {

        if (appOpenAd == null) {
            loadCallback = new AdLoadCallback();


            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    myApplication, Splash_act.appOpenAdUnit, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

        // Runs when the whole app goes to the background: showSplashAds becomes true only if
        // Splash_act.adsLoaded is set, and while true it stops onStart from showing the app-open
        // ad.
        if (!Splash_act.adsLoaded) {
            Splash_act.showSplashAds = false;
        } else Splash_act.showSplashAds = true;

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Process ON_START fires when the first activity starts, so this runs at launch and on
        // every return from background.
        if (!isShowingAd && appOpenAd != null && !Splash_act.showSplashAds) {
            appOpenAd.show(currentActivity, new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // An app-open ad shows once, so it is dropped and a new load started.
                    AppOpenManager.appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that cannot show (for example expired) is dropped, as after dismissal,
                    // so a fresh one is fetched instead of retrying this one on every start.
                    AppOpenManager.appOpenAd = null;
                    fetchAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Marks the ad as on screen until it is dismissed.
                    isShowingAd = true;
                }
            });
        }
        // Runs right after show returns, while appOpenAd is still set, so it only loads when no ad
        // was held; the reload after a shown ad comes from the callbacks above.
        fetchAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so show has a host as soon as either has
        // fired.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the reference when any activity is destroyed, so the destroyed activity is not
        // kept; the next started or resumed activity sets it again.
        currentActivity = null;
    }

    /**
     * Receives the result of each AppOpenAd.load call made by fetchAd.
     */
    public class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        @Override
        public void onAppOpenAdLoaded(AppOpenAd ad) {
            // Stored in the shared static that onStart shows and fetchAd checks.
            appOpenAd = ad;
            long loadTime = (new Date()).getTime();
        }


        /**
         * A failed load leaves appOpenAd null, so the next fetchAd call tries again.
         */
        @Override
        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
