/*
 * Runs the app from its launcher activity under Robolectric. The splash is built, its storage
 * request is answered as granted, and looper time is run through the splash's timed progress. The
 * activity the splash then starts is checked to be MainActivity and built from that same intent.
 * settle moves the looper clock between steps, and shot draws the window after each stage.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (the README's start command): Robolectric is its host. Launches the
 * manifest's launcher activity against the replacement server, allows storage as a user would,
 * lets the splash run on to the main screen and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server at " + server.baseUrl());
        // Animation frames follow the clock, so the splash's progress takes its 5 s.
        ShadowChoreographer.setPaused(true);
        // The manifest's provider, which a device creates with the app and Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Activity splash = Robolectric.buildActivity(Splash_act.class).setup().get();
        settle(500);
        shot(splash, "1-splash");

        // The splash must already have asked for permissions. If it has not, request is null and
        // the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as allowed.
        int[] allowed = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, allowed);
        // The shot is taken 2500 ms after the grant, partway through the progress. The next 3500
        // ms brings the total to 6000 ms, past the 5 s end, so the next activity has been started.
        settle(2500);
        shot(splash, "2-splash-progress");
        settle(3500);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(3000);
        shot(main, "3-main");
        System.out.println("Reached " + main.getClass().getSimpleName() + "; screens in target/screens/");
    }

    /**
     * The bitmap uses the decor view's laid-out size, so the activity must already be laid out:
     * createBitmap rejects a zero width or height. A PNG with the same name is overwritten.
     */
    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
