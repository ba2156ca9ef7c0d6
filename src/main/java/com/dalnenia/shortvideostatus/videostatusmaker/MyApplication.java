/*
 * Sets up process-wide state once per process start: stores itself in a static, opens the shared
 * preferences behind the static ad-flag accessors, registers the app-open ad manager and creates a
 * single disk cache. The static accessors go through fields assigned in onCreate, so they may only
 * be called after it has run.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.d1.c_2;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.AppOpenManager;

public class MyApplication extends Application {

    /**
     * Typed as Object, so users must cast it to SimpleCache.
     */
    public static Object simpleCache;
    static SharedPreferences preferences;
    static SharedPreferences.Editor preferencesEditor;
    public static MyApplication instance;
    LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    c_2 databaseProvider = null;
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes, the size limit handed to the least-recently-used
     * evictor; it still fits in an int, whose maximum is 2,147,483,647.
     */
    int maxCacheBytes = 1024 * 1024 * 1024;

    public static void setAdmobAdsShow(boolean value) {
        // commit writes synchronously; its success result is ignored.
        preferencesEditor.putBoolean("AdmobAdsShow", value).commit();
    }

    public static boolean isAdmobAdsShow() {
        // Defaults to true when the flag was never stored.
        return preferences.getBoolean("AdmobAdsShow", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        preferences = getSharedPreferences("Video Status", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // The manager registers itself for activity and process lifecycle callbacks in its
        // constructor, so no reference needs to be kept here.
        new AppOpenManager(this, true);

        if (cacheEvictor == null)
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(maxCacheBytes);
        if (databaseProvider == null)
            databaseProvider = new c_2(this);
        // The static guard keeps one SimpleCache per process on the cache directory; SimpleCache
        // refuses a second instance on the same folder.
        if (simpleCache == null)
            simpleCache = new SimpleCache(getApplicationContext().getCacheDir(), cacheEvictor, databaseProvider);

    }


}
