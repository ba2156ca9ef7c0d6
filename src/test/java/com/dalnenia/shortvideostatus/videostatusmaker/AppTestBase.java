package com.dalnenia.shortvideostatus.videostatusmaker;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dalnenia.shortvideostatus.videostatusmaker.Data.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the replacement server (started once) and lets the main looper run, as a
 * device would, while the server's answers and the image loads come back on other threads.
 */
public abstract class AppTestBase {
    protected static ReplacementServer server;

    @Before
    public void pointAtServer() throws Exception {
        // Retrofit posts its callbacks to the main looper only on "Dalvik", as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null)
            server = ReplacementServer.start(0, new File("stubs/data"));
        Splash_act.baseUrl = server.baseUrl();
        APIClient.baseUrl = server.baseUrl();
        System.setProperty("remoteconfig.url", server.baseUrl() + "remoteconfig");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Set by the splash, which runs before the main screen.
        Splash_act.saveDirectory = Environment.getExternalStorageDirectory() + "/Download/VideoStatus/";
        // FileProvider keeps the roots it read for the whole process, while under Robolectric each
        // test has its own external storage: forget the last test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper for about ms milliseconds of its clock, waiting for other threads. */
    protected static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
        }
    }

    /** Runs the main looper until done holds, for about 5 s at the most. */
    protected static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
            settle(100);
    }
}
