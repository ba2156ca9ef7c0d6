/*
 * Tests online_status_act and the OnlineStatusFragment grid of each tab, against the test server
 * or against local servers that fail in chosen ways. launchAndLoad waits for the tabs and the
 * first tab's first page, and grid finds a tab's RecyclerView by the pager's fragment tag.
 * scrollToEnd keeps scrolling to the last row while new pages arrive, and titles reads each row by
 * scrolling it into view. rejectingServer hands out a token and then answers 401, or categories,
 * or a malformed list, and it records each path answered so tests can wait for it. resetStatics
 * clears the activity statics, the ads flag and any rejecting server after each test.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.OnlineStatusFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.online_status_act;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4, online categories: online_status_act asks for a token, then the categories, and gives
 * one tab each ("All" first); each tab's OnlineStatusFragment pages its category's videos into a
 * grid (page size 4 on the replacement server), filters it by the search field and opens the
 * player on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCategoriesTest extends AppTestBase {

    /**
     * The 11 titles in the order the All grid shows them; at 4 per page that is pages of 4, 4 and
     * 3.
     */
    private static final List<String> ALL = Arrays.asList("Rainy Evening", "School Days", "Keep Going",
            "Coffee Together", "Road Trip", "Old Letters", "Morning Run", "Sunset Promise", "Best Buddies",
            "First Dance", "Long Drive");
    /**
     * The six titles of the Love category, two pages of 4 and 2.
     */
    private static final List<String> LOVE = Arrays.asList("Rainy Evening", "Coffee Together", "Old Letters",
            "Sunset Promise", "First Dance", "Long Drive");

    private HttpServer rejecting;
    /**
     * When set, the rejecting server answers /catlist with 200 and an empty JSON array instead of
     * the object the app reads categories from.
     */
    private boolean garbledCategories;
    /**
     * A concurrent set because the server's handler thread adds to it while the test thread polls
     * it.
     */
    private final Set<String> answered = ConcurrentHashMap.newKeySet();

    @After
    public void resetStatics() {
        online_status_act.currentActivity = null;
        online_status_act.searchView = null;
        Splash_act.adsLoaded = false;
        if (rejecting != null)
            rejecting.stop(0);
    }

    @Test
    public void categoriesGiveTheTabsAndAllPagesEveryVideoIntoTheGridAndATapOpensThePlayer() throws Exception {
        online_status_act act = launchAndLoad();
        // "All" comes first, followed by the categories the server lists.
        assertEquals(Arrays.asList("All", "Love", "Friendship", "Motivation"), tabLabels(act));
        assertEquals(View.GONE, act.findViewById(R.id.progressBar).getVisibility());

        RecyclerView grid = grid(act, 0);
        scrollToEnd(grid);
        assertEquals(ALL, titles(grid));

        // Set to true first, so the check after the tap shows that opening from the grid clears
        // it.
        Video_player_activity.galleryMode = true;
        int last = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(last);
        // One frame lays out the scrolled grid, so a view holder exists for the last position.
        frame();
        grid.findViewHolderForAdapterPosition(last).itemView.performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(Video_player_activity.class.getName(), player.getComponent().getClassName());
        assertFalse(Video_player_activity.galleryMode);
        // position indexes the list the grid stored in preferences, not the grid's rows.
        int position = player.getIntExtra("position", -1);
        assertEquals("Long Drive", listTitle(position));
        assertEquals(server.baseUrl() + "media/clip.mp4", player.getStringExtra("video_uri"));
        assertEquals("0", player.getStringExtra("indexnumber"));
        // Eleven videos at 4 per page make 3 pages, and after scrollToEnd the grid has loaded page
        // 3. The key "cuurrentpage" is read exactly as it is spelled.
        assertEquals(3, player.getIntExtra("cuurrentpage", -1));
        assertEquals(3, player.getIntExtra("totalpage", -1));
        assertEquals(4, player.getIntExtra("pageSize", -1));
    }

    @Test
    public void aTabShowsOnlyItsCategoryAndPagingStopsAtItsLastPage() throws Exception {
        online_status_act act = launchAndLoad();
        ((TabLayout) act.findViewById(R.id.TabLayout)).getTabAt(1).view.performClick();

        // The tab at position 1 is Love.
        RecyclerView grid = grid(act, 1);
        scrollToEnd(grid);
        // Scrolling back to the top and then to the end again must add no rows, which shows that
        // paging stops at the last page.
        grid.scrollToPosition(0);
        frame();
        scrollToEnd(grid);
        assertEquals(LOVE, titles(grid));

        grid.scrollToPosition(0);
        frame();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals("1", player.getStringExtra("indexnumber"));
        // Six videos at 4 per page make 2 pages, both loaded.
        assertEquals(2, player.getIntExtra("cuurrentpage", -1));
        assertEquals(2, player.getIntExtra("totalpage", -1));
    }

    @Test
    public void searchFiltersTheGridByTitleAndTheTappedResultIsWhatThePlayerGets() throws Exception {
        online_status_act act = launchAndLoad();
        RecyclerView grid = grid(act, 0);
        scrollToEnd(grid);
        EditText search = act.findViewById(R.id.search_view);

        // On a device the filtering runs on a worker thread (here the shadow runs it in line): it
        // must leave the grid's rows to the main thread.
        int rows = grid.getAdapter().getItemCount();
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        // performFiltering is called directly on the test thread, as a worker would call it. If it
        // touched the rows, the count would change here.
        filtering.invoke(((OnlineStatusFragment.StatusAdapter) grid.getAdapter()).getFilter(), "ROAD");
        assertEquals(rows, grid.getAdapter().getItemCount());

        // Upper case still finds "Road Trip", so the match ignores case.
        search.setText("ROAD");
        settleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Road Trip"), titles(grid));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(act).getNextStartedActivity();
        // The position handed to the player indexes the stored list at the tapped result, not at
        // the first row.
        assertEquals("Road Trip", listTitle(player.getIntExtra("position", -1)));

        search.setText("");
        settleUntil(() -> grid.getAdapter().getItemCount() > 1);
        // Clearing the field restores every title in its original order.
        assertEquals(ALL, titles(grid));
    }

    @Test
    public void offlineShowsTheOverlayAndItsRetryLoadsTheTabsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app takes as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Any request that does get sent fails, so only the restored network and URL can make the
        // retry succeed.
        Splash_act.baseUrl = closedPortUrl();
        online_status_act act = Robolectric.buildActivity(online_status_act.class).setup().get();
        settle(500);
        View overlay = act.findViewById(R.id.nointernet);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0, ((TabLayout) act.findViewById(R.id.TabLayout)).getTabCount());

        overlay.performClick();
        // While still offline, retry leaves the overlay up.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        Splash_act.baseUrl = server.baseUrl();
        // Retry, now online, loads the tabs and hides the overlay.
        overlay.performClick();
        settleUntil(() -> ((TabLayout) act.findViewById(R.id.TabLayout)).getTabCount() > 0);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(Arrays.asList("All", "Love", "Friendship", "Motivation"), tabLabels(act));
    }

    @Test
    public void aFailedTokenOrCategoryRequestShowsTheRetryOverlay() throws Exception {
        Splash_act.baseUrl = closedPortUrl();   // online, but the token request fails
        online_status_act act = Robolectric.buildActivity(online_status_act.class).setup().get();
        View overlay = act.findViewById(R.id.nointernet);
        settleUntil(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        garbledCategories = true;   // the token comes, the categories can't be read
        Splash_act.baseUrl = rejectingServer(false);
        overlay.performClick();
        // Retry hides the overlay at once, while it asks again.
        assertEquals(View.GONE, overlay.getVisibility());
        settleUntil(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void eachPageIsReportedToItsGridAsTheRowsItAdds() throws Exception {
        online_status_act act = Robolectric.buildActivity(online_status_act.class).setup().get();
        List<String> wrong = new ArrayList<>();
        // Registered before any page arrives, so every grid's observer sees its first insert.
        // false limits it to this manager's fragments, not nested ones.
        act.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                RecyclerView.Adapter<?> rows = ((RecyclerView) v.findViewById(R.id.recyclerview)).getAdapter();
                // A one-element array so the anonymous observer can update the count it last saw.
                int[] known = {rows.getItemCount()};
                rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // A full change resets the baseline without checking it.
                        known[0] = rows.getItemCount();
                    }

                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        // An insert must start between 0 and the known count and grow the count by
                        // exactly count. For example, with 4 rows known, a page of 4 must be
                        // reported as 4+4, leaving 8 rows.
                        if (start < 0 || start > known[0] || known[0] + count != rows.getItemCount())
                            wrong.add(start + "+" + count + " of " + rows.getItemCount());
                        known[0] = rows.getItemCount();
                    }
                });
            }
        }, false);
        TabLayout tabs = act.findViewById(R.id.TabLayout);
        settleUntil(() -> tabs.getTabCount() > 0 && !loading(grid(act, 0)));
        scrollToEnd(grid(act, 0));
        // Compared with an empty list so that a failure prints every bad report.
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    public void aRejectedTokenGivesNoDataAndNoCrash() throws Exception {
        // Token given, then 401 for the categories: no tabs, the retry overlay.
        Splash_act.baseUrl = rejectingServer(false);
        online_status_act act = Robolectric.buildActivity(online_status_act.class).setup().get();
        // Waits until the categories have been answered, then settle(300) lets the app handle the
        // 401.
        settleUntil(() -> answered.contains("/catlist"));
        settle(300);
        assertEquals(0, ((TabLayout) act.findViewById(R.id.TabLayout)).getTabCount());
        // The progress bar stays visible, since no categories ever arrive to end the loading.
        assertEquals(View.VISIBLE, act.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.nointernet).getVisibility());
        // Stopped before rejectingServer replaces the field with a new server.
        rejecting.stop(0);

        // Categories given, then 401 for the videos: the tabs come, their grids stay empty and
        // stop loading.
        Splash_act.baseUrl = rejectingServer(true);
        act = Robolectric.buildActivity(online_status_act.class).setup().get();
        settleUntil(() -> answered.contains("/videostatus"));
        settle(300);
        assertEquals(Arrays.asList("All", "Love"), tabLabels(act));
        // The 401 for videos leaves the All grid with no rows and its loading image hidden.
        assertEquals(0, grid(act, 0).getAdapter().getItemCount());
        assertFalse(loading(grid(act, 0)));
    }

    @Test
    public void theToolbarBackReturnsResultOk() {
        online_status_act act = Robolectric.buildActivity(online_status_act.class).setup().get();
        Toolbar toolbar = act.findViewById(R.id.tooolbar);
        ArrayList<View> back = new ArrayList<>();
        // The navigation button is found by its content description, since it has no id to look it
        // up by.
        toolbar.findViewsWithText(back, toolbar.getNavigationContentDescription(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        // The toolbar's back finishes the screen with RESULT_OK, the result that sends
        // MainActivity back home.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    private static List<String> tabLabels(online_status_act act) {
        TabLayout tabs = act.findViewById(R.id.TabLayout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            labels.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabtxt)).getText().toString());
        return labels;
    }

    /** The grid of the tab at position (the pager's fragment tag is the library's). */
    private static RecyclerView grid(online_status_act act, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments. The call throws if that tab's fragment or its view does not exist yet.
        return act.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position)
                .getView().findViewById(R.id.recyclerview);
    }

    /** Launches the screen and waits for its tabs and the first tab's first pages. */
    private static online_status_act launchAndLoad() throws Exception {
        online_status_act act = Robolectric.buildActivity(online_status_act.class).setup().get();
        TabLayout tabs = act.findViewById(R.id.TabLayout);
        // Waits both for the tabs and for the first grid's loading image to be hidden.
        settleUntil(() -> tabs.getTabCount() > 0 && !loading(grid(act, 0)));
        return act;
    }

    /** Scrolls to the grid's last row until no further page arrives (6 tries at most). */
    private static void scrollToEnd(RecyclerView grid) throws Exception {
        // Starting at -1 forces a first pass. The loop stops when a pass adds no rows, or after 6
        // passes.
        int count = -1;
        for (int i = 0; i < 6 && count != grid.getAdapter().getItemCount(); i++) {
            count = grid.getAdapter().getItemCount();
            grid.scrollToPosition(count - 1);
            frame();
            // After the scroll, each pass waits for any page request it started to complete.
            settleUntil(() -> !loading(grid));
        }
    }

    /** The grid's loading image shows from a page request until its page is in. */
    private static boolean loading(RecyclerView grid) {
        // The loading image is looked up in the grid's parent, not in the grid itself.
        return ((View) grid.getParent()).findViewById(R.id.progressbar2).getVisibility() == View.VISIBLE;
    }

    /** The titles the grid's rows show, top to bottom, the ad row left out. */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int p = 0, rows = grid.getAdapter().getItemCount(); p < rows; p++) {
            grid.scrollToPosition(p);
            frame();
            TextView title = grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.tv_musicname);
            // Rows without tv_musicname, such as the ad row, are skipped.
            if (title != null)
                titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void frame() {
        // Moves the main looper's clock on by 20 ms and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Title at index of the list the grid handed the player ("galleryvideo" / "product_list_data"). */
    private static String listTitle(int index) {
        // Mode 0 is MODE_PRIVATE. If nothing is stored, the "[]" default makes the lookup below
        // fail on any index.
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("galleryvideo", 0)
                .getString("product_list_data", "[]");
        JsonArray list = new JsonParser().parse(json).getAsJsonArray();
        // The stored objects use the key "Title" with a capital T.
        return list.get(index).getAsJsonObject().get("Title").getAsString();
    }

    private static String closedPortUrl() throws Exception {
        // Binds a free loopback port and closes it on return, so the URL points to a port nothing
        // listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Gives a token the real server would not know: 401 for the rest, but categories if asked. */
    private String rejectingServer(boolean giveCategories) throws Exception {
        rejecting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rejecting.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int status = 401;
            String body = "{\"Message\":\"Unauthorized\"}";
            if (path.equals("/token")) {
                status = 200;
                body = "{\"token\":\"stale\"}";
            } else if (path.equals("/catlist") && garbledCategories) {
                status = 200;
                body = "[]";
            } else if (path.equals("/catlist") && giveCategories) {
                status = 200;
                // Two categories, All at index 0 and Love at index 1, in the shape the app reads.
                body = "{\"Message\":\"Success\",\"Total Category\":2,\"Data\":["
                        + "{\"Category\":\"All\",\"Index Number\":0},{\"Category\":\"Love\",\"Index Number\":1}]}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            // Recorded only after the reply has been written, so a test waiting on answered knows
            // the client has its response.
            answered.add(path);
        });
        rejecting.start();
        return "http://127.0.0.1:" + rejecting.getAddress().getPort() + "/";
    }
}
