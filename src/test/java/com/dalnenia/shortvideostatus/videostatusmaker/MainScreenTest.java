/*
 * Builds MainActivity under Robolectric and checks its bottom bar, no-internet overlay, ad slot
 * and back handling through the views and started intents that the shadows record. assertSelected
 * defines what a selected bar button looks like. own and find search the activity's layout without
 * entering the ViewPager, whose pages reuse the same ids. setOnline changes the active network
 * info the app sees. The current tab and the activity instance are reset after each test, so the
 * next build starts fresh.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Thank_you_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.online_status_act;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the main screen's bottom bar, its no-internet overlay and ad slot, and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    /**
     * The five bar buttons; assertSelected checks all of them on every call, so one wrong tint
     * anywhere fails.
     */
    private static final int[] BAR = {R.id.home, R.id.all_video, R.id.whatsapp, R.id.download, R.id.setting};

    @After
    public void resetStatics() {
        MainActivity.currentTab = 0;
        MainActivity.instance = null;
    }

    @Test
    public void bottomBarSwitchesPagesAndTintsTheSelectedButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertSelected(main, R.id.home);

        // all_video is left out because it opens another screen rather than a page.
        int[] pages = {R.id.whatsapp, R.id.download, R.id.setting, R.id.home};
        for (int page = 0; page < pages.length; page++) {
            main.findViewById(pages[page]).performClick();
            // whatsapp, download, setting and home map to pager items 1, 2, 3 and 0, so (page + 1)
            // % 4 takes home back to item 0.
            assertEquals((page + 1) % 4, pager.getCurrentItem());
            assertSelected(main, pages[page]);
        }
    }

    @Test
    public void allVideosOpensTheCategoriesScreenAndAnOkResultGoesBackHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.all_video).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(online_status_act.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1000 is the one the result below is delivered under.
        assertEquals(1000, started.requestCode);
        assertSelected(main, R.id.all_video);

        // A cancelled result leaves all_video selected; only RESULT_OK selects home again.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertSelected(main, R.id.all_video);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertSelected(main, R.id.home);
    }

    @Test
    public void offlineShowsTheOverlayAndRetryOnceOnlineRebuildsTheScreen() {
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // own is needed because pages in the pager may carry the same ids.
        View overlay = own(main, R.id.nointernet);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, own(main, R.id.rel_add).getVisibility());

        overlay.performClick();
        // While offline, a tap on the overlay leaves it up.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.whatsapp).performClick();
        // The overlay belongs to the home page: switching to whatsapp hides it, and going home
        // shows it again.
        assertEquals(View.GONE, overlay.getVisibility());
        main.findViewById(R.id.home).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        setOnline(true);
        overlay.performClick();
        // The rebuild is only done once the main looper runs, and only then does
        // MainActivity.instance point at the new activity.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity rebuilt = MainActivity.instance;
        // Retry creates a new MainActivity rather than refreshing the old one.
        assertNotSame(main, rebuilt);
        assertEquals(View.GONE, own(rebuilt, R.id.nointernet).getVisibility());
        // Online, the native ad slot is shown; the ad stand-ins never fill, so it stays empty.
        assertEquals(View.VISIBLE, own(rebuilt, R.id.rel_add).getVisibility());
    }

    @Test
    public void backOpensTheExitScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Thank_you_act.class.getName(), next.getComponent().getClassName());
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, isAvailable true, and the
        // matching coarse state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The app reads the active network info from this shadowed ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The view with this id in the main layout itself: the pages in the pager reuse these ids. */
    private static View own(Activity main, int id) {
        return find(main.getWindow().getDecorView(), id);
    }

    /**
     * A depth-first search that returns the first match. It checks the ViewPager's own id but
     * never its children, and returns null if nothing matches.
     */
    private static View find(View view, int id) {
        if (view.getId() == id)
            return view;
        if (view instanceof ViewGroup && !(view instanceof ViewPager))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The selected button is tinted selectedtab on the ic_lamp background, the others white and bare. */
    private static void assertSelected(Activity main, int selectedId) {
        for (int id : BAR) {
            ImageView button = main.findViewById(id);
            boolean selected = id == selectedId;
            int color = main.getResources().getColor(selected ? R.color.selectedtab : R.color.white);
            // PorterDuffColorFilter equality compares colour and mode, so this checks the exact
            // tint applied with SRC_IN.
            assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), button.getColorFilter());
            if (selected)
                assertEquals(R.drawable.ic_lamp, shadowOf(button.getBackground()).getCreatedFromResId());
            else
                assertNull(button.getBackground());
        }
    }
}
