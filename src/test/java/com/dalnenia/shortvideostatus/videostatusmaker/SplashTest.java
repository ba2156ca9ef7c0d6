/*
 * Checks the splash activity under Robolectric, from the storage permission request on start and
 * the dialogs after a denial to the progress animation that then opens the main screen. It also
 * checks the remote config and more-apps list loaded from the local test server. Each test builds
 * the activity, answers the permission request by calling onRequestPermissionsResult itself, and
 * moves the paused frame clock with settle. Splash_act keeps updateNow and appListItems in
 * statics, so they are saved before each test and restored after it, along with the two config
 * keys some tests change.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Data.AppList;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash screen (permission, progress, remote config, more-apps list). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

    /**
     * The update button is expected to open this prefix followed by the app's package.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";
    /**
     * Both storage permissions, in the order the splash requests them and grant allows them.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Copies of the statics, taken before each test and restored after it.
     */
    private int updateNow;
    private List<AppList.DATum> appList;

    @Before
    public void keepStatics() {
        // Frames come with the clock, so the 5 s progress takes 5 s of it (by default each frame
        // moves the clock on and the animation would end in one idle).
        ShadowChoreographer.setPaused(true);
        updateNow = Splash_act.updateNow;
        appList = Splash_act.appListItems;
    }

    @After
    public void restore() {
        ShadowChoreographer.setPaused(false);
        // Resets the keys the update and ads tests change, so later tests see no forced update and
        // ads on.
        server.setConfig("updatenow", "0");
        server.setConfig("AdmobAdsShow", "1");
        Splash_act.updateNow = updateNow;
        Splash_act.appListItems = appList;
    }

    @Test
    public void grantedStorageRunsProgressThenOpensMainScreen() throws Exception {
        Splash_act splash = Robolectric.buildActivity(Splash_act.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request is made during setup, before any permission is held.
        assertArrayEquals(STORAGE, request.requestedPermissions);

        grant();
        // 0 is PERMISSION_GRANTED for both entries, and the grant call just before makes the
        // package manager agree with this answer.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lottieAnimation).getVisibility());
        // Stops 2 s into the 5 s progress.
        settle(2000);
        shadowOf(splash).clearNextStartedActivities();
        splash.findViewById(R.id.circularButton1).performClick();   // START cannot cut it short
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 2 s plus 3.5 s passes the end of the 5 s progress, which starts the main screen and
        // finishes the splash.
        settle(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("local-interstitial", Splash_act.interstitialAdUnit);   // remote config applied
    }

    @Test
    public void remoteConfigSwitchesAdsOffAndForcedUpdateOpensStore() throws Exception {
        server.setConfig("updatenow", "1");
        server.setConfig("AdmobAdsShow", "0");
        Splash_act splash = Robolectric.buildActivity(Splash_act.class).setup().get();
        // Waits for the config before granting, so its values are in place when the progress ends.
        settleUntil(() -> splash.configFetched);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        grant();
        shadowOf(splash).clearNextStartedActivities();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // 5.5 s runs past the 5 s progress; with updatenow at 1, the splash shows the update
        // dialog instead of going on.
        settle(5500);

        assertFalse(MyApplication.isAdmobAdsShow());
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.btnUpdateApp).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK + "com.dalnenia.shortvideostatus", store.getDataString());
        // The splash stays open behind the store.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aMissingOrNonNumericConfigValueCountsAsZero() throws Exception {
        server.setConfig("AdmobAdsShow", "");
        server.setConfig("updatenow", "soon");
        // Starts at 1 so the test shows that the bad value overwrites it with 0 rather than
        // leaving it alone.
        Splash_act.updateNow = 1;
        Splash_act splash = Robolectric.buildActivity(Splash_act.class).setup().get();
        settleUntil(() -> splash.configFetched);
        // A short settle lets the fetched values be applied after the flag is set.
        settle(100);
        assertFalse(MyApplication.isAdmobAdsShow());
        assertEquals(0, Splash_act.updateNow);
    }

    @Test
    public void moreAppsListLeavesOutOwnPackage() throws Exception {
        Robolectric.buildActivity(Splash_act.class).setup();
        settleUntil(() -> !Splash_act.appListItems.isEmpty());
        List<String> packages = new ArrayList<>();
        for (AppList.DATum app : Splash_act.appListItems)
            packages.add(app.getPackageName());
        // The app's own package is absent, and the other packages keep this order.
        assertEquals(Arrays.asList("com.example.photoframes", "com.example.quotes", "com.example.ringtones"), packages);
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgain() throws Exception {
        Splash_act splash = Robolectric.buildActivity(Splash_act.class).setup().get();
        // With the rationale flag set, the denial leads to the explaining dialog rather than the
        // settings one.
        for (String permission : STORAGE)
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both entries.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog first = latestAlert();
        assertEquals("Give permission to access all video audio and image", message(first));

        click(first, DialogInterface.BUTTON_POSITIVE);   // Yes: asks again
        request = shadowOf(splash).getLastRequestedPermission();
        // The repeat request asks for write access alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AlertDialog second = latestAlert();
        // Each denial builds a new dialog rather than showing the first one again.
        assertNotSame(first, second);
        assertEquals("Give permission to access all video audio and image", message(second));

        click(second, DialogInterface.BUTTON_NEGATIVE);   // No: leaves
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedForGoodOpensAppSettingsAndResumesAfterGrant() throws Exception {
        ActivityController<Splash_act> controller = Robolectric.buildActivity(Splash_act.class).setup();
        Splash_act splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // No rationale flag is set, so this denial gets the settings dialog.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog dialog = latestAlert();
        assertEquals("You must allow Video to access photos, media and files on your device from Settings", message(dialog));

        shadowOf(splash).clearNextStartedActivities();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:com.dalnenia.shortvideostatus", settings.getDataString());

        grant();   // the user allows it in settings and comes back
        // Pause and resume stand for the return from settings, and with storage now granted the
        // progress starts.
        controller.pause().resume();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lottieAnimation).getVisibility());
    }

    private static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants on the application's shadow, so later permission checks report both as held.
        shadowOf(app).grantPermissions(STORAGE);
    }

    /** Settles until the server's answer has been taken in (a few seconds at most). */
    private static AlertDialog latestAlert() {
        // Takes the dialog shown last and fails unless it is still showing; it neither waits nor
        // settles.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        settle(100);   // the dialog's handler runs after the next frame
    }

    private static String message(AlertDialog dialog) {
        // An AlertDialog shows its body text in the framework's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
