/*
 * Shared set-up for the Robolectric tests. Before each test, the app's static URLs are aimed at
 * one ReplacementServer, media info is fixed and FileProvider's cached roots are cleared. After
 * each test, the players' static flags are reset. Subclasses drive the app by alternating looper
 * time with short real sleeps through settle and settleUntil, and read a shared file's uri through
 * sharedStream.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dalnenia.shortvideostatus.videostatusmaker.Data.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.VideoListFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the replacement server (started once) and lets the main looper run, as a
 * device would, while the server's answers and the image loads come back on other threads.
 */
public abstract class AppTestBase {
    /**
     * Static, so the first test creates the server and later tests in the same class loader reuse
     * it.
     */
    protected static ReplacementServer server;

    @Before
    public void pointAtServer() throws Exception {
        // Retrofit posts its callbacks to the main looper only on "Dalvik", as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null)
            server = ReplacementServer.start(0, new File("stubs/data"));
        // These are reassigned before every test, not only when the server is made, so each test
        // starts aimed at the server whatever an earlier test left.
        Splash_act.baseUrl = server.baseUrl();
        APIClient.baseUrl = server.baseUrl();
        System.setProperty("remoteconfig.url", server.baseUrl() + "remoteconfig");
        // Every media source reports a 3000 ms duration and no preparation delay, so shadow
        // players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Set by the splash, which runs before the main screen.
        Splash_act.saveDirectory = Environment.getExternalStorageDirectory() + "/Download/VideoStatus/";
        // FileProvider keeps the roots it read for the whole process, while under Robolectric each
        // test has its own external storage: forget the last test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The players' static state, which outlives a test in the same sandbox. */
    @After
    public void forgetPlayers() {
        Video_player_activity.galleryMode = false;
        Video_player_activity.isStatusVideo = false;
        Video_player_activity.downloadShow = false;
        VideoListFragment.player = null;
    }

    /** The file that the activity offered through the share chooser it started last. */
    protected static Uri sharedStream(Activity activity) {
        // getNextStartedActivity consumes the intent, so calling it twice for one share returns
        // the next intent or null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Runs the main looper for about ms milliseconds of its clock, waiting for other threads. */
    protected static void settle(long ms) throws InterruptedException {
        // Each round moves the looper clock 100 ms, then sleeps 15 ms of real time so background
        // threads can post. ms rounds up to whole rounds, so settle(250) runs three rounds and 300
        // ms of clock.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
    }

    /** Runs the main looper until done holds, for about 5 s at the most. */
    protected static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // done is checked before each 100 ms settle, for 50 rounds at most. On timeout the method
        // returns without failing, so the caller must assert the outcome.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
            settle(100);
    }
}
