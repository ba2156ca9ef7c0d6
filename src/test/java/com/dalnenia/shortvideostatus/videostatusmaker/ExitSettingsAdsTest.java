/*
 * Checks the settings page's share and rate actions, the exit screen's other-apps list and
 * buttons, and the app's ad paths when no ad ever loads. Statics kept by Splash_act and
 * AppOpenManager are saved before each test and put back after, because a splash run rewrites
 * them. Each test builds its own activities, follows the intents they start, and settles the
 * looper while server replies and timed steps run.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Data.AppList;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.AppOpenManager;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Thank_you_act;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10 and 11: the settings page, the exit screen and the ads (stand-ins never fill). */
@RunWith(RobolectricTestRunner.class)
public class ExitSettingsAdsTest extends AppTestBase {

    /**
     * OWN appended to STORE_LINK gives the address that the share text must end with and the rate
     * intent must carry.
     */
    private static final String OWN = "com.dalnenia.shortvideostatus";
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    private List<AppList.DATum> appList;
    private boolean adsLoaded;
    private boolean showSplashAds;

    /**
     * These values are restored in restore, so a splash run in one test does not carry its list or
     * ad flags into the next.
     */
    @Before
    public void keepStatics() {
        appList = Splash_act.appListItems;
        adsLoaded = Splash_act.adsLoaded;
        showSplashAds = Splash_act.showSplashAds;
    }

    @After
    public void restore() {
        Splash_act.appListItems = appList;
        Splash_act.adsLoaded = adsLoaded;
        Splash_act.showSplashAds = showSplashAds;
        // appOpenAd is cleared rather than restored, which drops any ad a test installed.
        AppOpenManager.appOpenAd = null;
    }

    @Test
    public void settingsPageSharesAndRatesTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        main.findViewById(R.id.setting).performClick();
        // Clears whatever the settings click started, so the next read returns the share intent.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.shareapp).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK + OWN));

        main.findViewById(R.id.rateapp).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK + OWN, rate.getDataString());
    }

    @Test
    public void exitScreenListsOtherAppsAndItsButtonsWork() throws Exception {
        Robolectric.buildActivity(Splash_act.class).setup();   // fetches the more-apps list
        // Waits up to about 5 s for the splash to fetch the list. The loop ends without failing,
        // and the count check below then catches an empty list.
        for (int i = 0; i < 50 && Splash_act.appListItems.isEmpty(); i++)
            settle(100);
        Thank_you_act exit = Robolectric.buildActivity(Thank_you_act.class).setup().get();
        settle(300);

        assertEquals(View.VISIBLE, exit.findViewById(R.id.cardview).getVisibility());
        RecyclerView grid = exit.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        View firstApp = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Photo Frames Demo", ((TextView) firstApp.findViewById(R.id.rv_textView)).getText().toString());
        firstApp.findViewById(R.id.btn_ins).performClick();
        // The exit screen's install and rate buttons use market: uris, while the settings page
        // uses STORE_LINK.
        assertEquals("market://details?id=com.example.photoframes", shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.yes).performClick();   // rate
        Intent rate = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + OWN, rate.getDataString());

        exit.findViewById(R.id.no).performClick();   // back to the main screen
        assertTrue(exit.isFinishing());
        // Resetting means the next finish is seen on its own; otherwise isFinishing would still be
        // true from the no button.
        shadowOf(exit).resetIsFinishing();
        exit.findViewById(R.id.exitapp).performClick();   // closes the app
        assertTrue(exit.isFinishing());
    }

    @Test
    public void adsSwitchedOnNeverFillAndTheCodesFallbacksRun() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);   // manifest's provider
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // adsLoaded starts false, so seeing it true later shows this test's path set it.
        Splash_act.adsLoaded = false;
        Splash_act splash = Robolectric.buildActivity(Splash_act.class).setup().get();
        settle(6000);   // config (ads on), interstitial and app-open loads fail, progress ends
        assertTrue(MyApplication.isAdmobAdsShow());

        Intent toMain = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        settle(500);
        assertTrue(Splash_act.adsLoaded);   // no interstitial: the Unity fallback was asked to show
        assertNull(AppOpenManager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
        // R.id.frame has no children, so nothing was placed in it while no ad loaded.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.frame)).getChildCount());

        shadowOf(main).clearNextStartedActivities();
        // Back on the main screen starts the exit screen, whose intent is then built the same way
        // as the splash's.
        main.onBackPressed();
        Intent toExit = shadowOf(main).getNextStartedActivity();
        Thank_you_act exit = Robolectric.buildActivity(Thank_you_act.class, toExit).setup().get();
        settle(300);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ad_lay).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.nativeAd).getVisibility());   // Facebook failed
        ViewGroup admobSlot = exit.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.GONE, admobSlot.getVisibility());   // then AdMob failed
        assertEquals(0, admobSlot.getChildCount());
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsDroppedAndANewOneIsFetched() {
        // A one-slot array lets the anonymous ad pass its callback out to the test.
        FullScreenContentCallback[] shown = new FullScreenContentCallback[1];
        // show only keeps the callback, so the test decides when and how showing fails.
        AppOpenManager.appOpenAd = new AppOpenAd() {   // a loaded ad that has expired
            @Override
            public void show(Activity activity, FullScreenContentCallback callback) {
                shown[0] = callback;
            }
        };
        Splash_act.showSplashAds = false;
        AppOpenManager manager = new AppOpenManager((MyApplication) RuntimeEnvironment.getApplication(), true);
        // onStart finds the held ad and calls its show, which stores the callback in shown[0].
        // Otherwise shown[0] would be null on the failure call below.
        manager.onStart();
        assertNull(manager.loadCallback);   // an ad is held: nothing fetched
        // A failure to show must clear the held ad and start a new load, which leaves loadCallback
        // non-null.
        shown[0].onAdFailedToShowFullScreenContent(new AdError("The ad has expired."));
        assertNull(AppOpenManager.appOpenAd);
        assertNotNull(manager.loadCallback);
    }
}
