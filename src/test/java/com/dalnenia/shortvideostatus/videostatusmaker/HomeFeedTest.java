/*
 * Drives the home feed of MainActivity under Robolectric. openFeed builds the activity, finds its
 * VideoListFragment and recycler view, and waits until playing() holds. The paging tests put a
 * local HttpServer in front of the test server through recordPageRequests and point
 * Splash_act.baseUrl at it. The test thread then sets failing to make chosen requests fail, and
 * the front counts each failure in failed. The download tests serve a cut-off reply from their own
 * front or use the default server, then check the dialogs, toasts and files left behind.
 * resetStatics puts back the statics touched by the app and by setUp, and stops any front so its
 * port is freed between tests.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.VideoListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the home feed (page 0 of the main screen), its paging, and its share and download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFeedTest.ScanReportsThePath.class)
public class HomeFeedTest extends AppTestBase {
    /**
     * Relative to the test's working directory. The download tests compare saved bytes with this
     * file, and the cut-off test sends only its first 1000 bytes.
     */
    static final File CLIP = new File("stubs/data/media/clip.mp4");
    MainActivity main;
    VideoListFragment home;
    View feed;
    RecyclerView list;
    /**
     * Stays null unless a test starts a front; resetStatics stops it with no delay.
     */
    HttpServer front;
    /** "path code" the front fails while set: code 0 drops the connection. */
    volatile String failing;
    /**
     * Counts requests the front has failed. Each round snapshots it before swiping and waits for
     * it to rise, so that round's failure has surely happened before the next one starts.
     */
    final AtomicInteger failed = new AtomicInteger();

    /** As on a device, the media scan reports the scanned path back (Robolectric's never calls back). */
    @Implements(MediaScannerConnection.class)
    public static class ScanReportsThePath {
        /**
         * Calls the listener synchronously, before scanFile returns, once per path with a null
         * Uri. An empty paths array means it is never called.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths)
                callback.onScanCompleted(path, null);
        }
    }


    @Before
    public void setUp() throws Exception {
        // The download loop in downloadSavesTheServedFileAndSometimesAsksForARating keeps going
        // only while this stays true.
        Splash_act.dataReady = true;
    }

    @After
    public void resetStatics() {
        // Puts back the shared statics so the next test starts on tab 0, with the player not
        // paused and the data not marked ready.
        MainActivity.currentTab = 0;
        VideoListFragment.isPlayerPaused = false;
        Splash_act.dataReady = false;
        if (front != null)
            front.stop(0);
    }

    private void openFeed() throws Exception {
        // setup() runs create, start and resume and lays out the views, so the fragments and the
        // list exist by the next line.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the first VideoListFragment attached to the activity; get() throws if there is
        // none.
        home = (VideoListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoListFragment).findFirst().get();
        feed = home.getView();
        list = feed.findViewById(R.id.recylerview);
        // Each test starts only once the first video satisfies playing().
        settleUntil(HomeFeedTest::playing);
    }

    /**
     * Reads the static player that VideoListFragment shares across the process; a null player
     * counts as not playing.
     */
    static boolean playing() {
        return VideoListFragment.player != null && VideoListFragment.player.y() == 3;
    }

    @Test
    public void feedPlaysOneFullScreenVideoAtATime() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, and the last one created is taken as
        // the feed's current video.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openFeed();
        List<String> titles = titles();
        TextView title = feed.findViewById(R.id.toolbar);
        View progress = feed.findViewById(R.id.progressBar);
        assertEquals(4, list.getAdapter().getItemCount());
        // Each row is exactly as tall as the list, so one video fills the screen.
        assertEquals(list.getHeight(), list.getChildAt(0).getHeight());
        assertEquals(titles.get(0), title.getText().toString());
        MediaPlayer video = players.get(players.size() - 1);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, progress.getVisibility());

        // The stream stalls: the buffering indicator shows until it plays on.
        shadowOf(video).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        // settle(100) lets the listener's visibility change run before it is checked.
        settle(100);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(video).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        settle(100);
        assertEquals(View.GONE, progress.getVisibility());

        // A tap on the play/pause control pauses, another plays on.
        View playFrame = list.getChildAt(0).findViewById(R.id.playframe);
        ImageView icon = playFrame.findViewById(R.id.playpause);
        playFrame.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        playFrame.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // At its end the feed moves on to the next video.
        settleUntil(() -> !title.getText().toString().equals(titles.get(0)));
        assertEquals(titles.get(1), title.getText().toString());
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        List<String> pages = recordPageRequests();
        // Long videos: none ends and moves the feed on by itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        openFeed();
        List<String> titles = titles();
        // Swipes to the last video loaded, three times: pages 2 and 3 come, then nothing more.
        for (int size : new int[]{8, 11, 11}) {
            swipeToLast();
            settleUntil(() -> list.getAdapter().getItemCount() >= size);
            assertEquals(size, list.getAdapter().getItemCount());
        }
        // Gives any late fourth page request time to reach the front before the list of requests
        // is checked.
        settle(500);
        // Each entry is "indexnumber:currentpage" from the request headers: category 0, pages 1 to
        // 3, each asked for exactly once.
        assertEquals(List.of("0:1", "0:2", "0:3"), pages);
        // The eleventh and last video is the one on screen.
        assertEquals(titles.get(10), ((TextView) feed.findViewById(R.id.toolbar)).getText().toString());
    }

    @Test
    public void aFailedPageLoadIsAskedForAgainOnTheNextSwipe() throws Exception {
        List<String> pages = recordPageRequests();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        openFeed();
        // The token, then the page, fails with a 500 and with a dropped connection.
        for (String fail : new String[]{"/token 500", "/token 0", "/videostatus 500", "/videostatus 0"}) {
            failing = fail;
            int before = failed.get();
            // Going back one screen and then swiping forward again reaches the last item afresh,
            // which is what makes the feed ask for the page again.
            list.scrollBy(0, -list.getHeight());
            swipeToLast();
            // Waits until this round's failure is counted, then settle(300) lets the app handle
            // the failed reply.
            settleUntil(() -> failed.get() > before);
            settle(300);
        }
        failing = null;
        list.scrollBy(0, -list.getHeight());
        swipeToLast();
        settleUntil(() -> list.getAdapter().getItemCount() > 4);
        assertEquals(8, list.getAdapter().getItemCount());
        // distinct() because the failed rounds can repeat "0:2". In the end page 2 was asked for
        // and arrived, so the list grows from 4 to 8 and no page beyond it was requested.
        assertEquals(List.of("0:1", "0:2"), pages.stream().distinct().collect(Collectors.toList()));
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFile() throws Exception {
        // A chunked reply whose connection drops after 1000 bytes.
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            // A response length of 0 selects chunked encoding, so the client cannot tell the
            // body's size in advance.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(Files.readAllBytes(CLIP.toPath()), 0, 1000);
            ex.getResponseBody().flush();
            // Throwing after the flush closes the exchange without ending the chunked body, so the
            // client reads 1000 bytes and then a broken stream.
            throw new IOException("connection lost");
        });
        front.start();
        openFeed();
        home.downloadVideo("http://127.0.0.1:" + front.getAddress().getPort() + "/clip.mp4", "cut");
        Dialog progress = ShadowDialog.getLatestDialog();
        settleUntil(() -> !progress.isShowing());
        assertEquals("Can't download", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Splash_act.saveDirectory + "cut.mp4").exists());
    }

    @Test
    public void downloadSavesTheServedFileAndSometimesAsksForARating() throws Exception {
        openFeed();
        // The expected path is built from the external storage root, not from saveDirectory, so
        // the test also pins where the file lands.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/VideoStatus/" + titles().get(0) + ".mp4");
        // The rating dialog follows a download by chance (one in four): download until it shows.
        for (int i = 0; i < 40 && Splash_act.dataReady; i++) {
            // Removes the last copy so the click downloads again instead of taking the
            // already-downloaded path checked at the end.
            saved.delete();
            list.getChildAt(0).findViewById(R.id.downloadbutton).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            settleUntil(() -> !progress.isShowing());
            // The toast text is compared exactly, spelling included.
            assertEquals("Download sucessfully", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(saved.toPath()));
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.iv_rate_us)).setRating(5);
        rating.findViewById(R.id.tvRate).performClick();
        // A rating of 5 followed by the rate button must start a view of the app's store page,
        // keyed by the package name.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()), store.getData());

        // The last round's file is still there, so this click reports it instead of downloading.
        list.getChildAt(0).findViewById(R.id.downloadbutton).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        openFeed();
        List<Runnable> background = new ArrayList<>();
        // Background work of async tasks is queued in this list instead of run, so the dialog can
        // be closed before any byte is fetched.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        list.getChildAt(0).findViewById(R.id.downloadbutton).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.closeicon).performClick();
        assertFalse(progress.isShowing());
        // The held work runs only after the cancel, and it must then leave no file behind.
        background.forEach(Runnable::run);
        settle(300);
        assertFalse(new File(Splash_act.saveDirectory + titles().get(0) + ".mp4").exists());
    }

    @Test
    public void shareDownloadsTheVideoThenOffersIt() throws Exception {
        openFeed();
        list.getChildAt(0).findViewById(R.id.share_btn).performClick();
        // Waits until the activity starts the share intent, which comes only after the download.
        settleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Uri stream = sharedStream(main);
        // The shared Uri comes from the app's FileProvider authority and names the saved file.
        assertEquals("com.dalnenia.shortvideostatus.videostatusmaker.FileProvider", stream.getAuthority());
        assertEquals(titles().get(0) + ".mp4", stream.getLastPathSegment());
        assertTrue(new File(Splash_act.saveDirectory + titles().get(0) + ".mp4").exists());
    }

    /**
     * Reads the last index once, on entry, so rows that arrive during the swipe are not chased. It
     * scrolls one list height at a time with no cap on rounds.
     */
    private void swipeToLast() throws InterruptedException {
        int last = list.getAdapter().getItemCount() - 1;
        while (((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() < last) {
            list.scrollBy(0, list.getHeight());
            settle(100);
        }
    }

    /** The titles of the replacement server's videos, in its order. */
    static List<String> titles() throws Exception {
        List<String> titles = new ArrayList<>();
        // stubs/data/videos.json must be a JSON array of objects, each with a string "title".
        JsonArray videos = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/data/videos.json").toPath()))).getAsJsonArray();
        videos.forEach(v -> titles.add(v.getAsJsonObject().get("title").getAsString()));
        return titles;
    }

    /**
     * Puts a front before the replacement server that notes "category:page" of each videostatus
     * request, and fails the requests that {@link #failing} names.
     */
    private List<String> recordPageRequests() throws Exception {
        // A CopyOnWriteArrayList because the handler thread appends while the test thread reads.
        List<String> pages = new CopyOnWriteArrayList<>();
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/videostatus"))
                pages.add(ex.getRequestHeaders().getFirst("indexnumber") + ":" + ex.getRequestHeaders().getFirst("currentpage"));
            // Read once, so one request acts on a single value even if the test changes failing
            // meanwhile.
            String fail = failing;
            // The space after the path makes "/token 500" match only /token and not a longer path
            // that starts the same way.
            if (fail != null && fail.startsWith(path + " ")) {
                failed.incrementAndGet();
                // Throwing from the handler drops the connection with no reply; any other code is
                // answered as 500 with a length of -1, which means no body.
                if (fail.endsWith(" 0"))
                    throw new IOException("connection lost");
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            // Forwards to the test server. The leading slash is dropped because baseUrl ends in
            // one, and only the first value of each header is copied.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path.substring(1)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                c.setRequestProperty(h.getKey(), h.getValue().get(0));
            byte[] body;
            // getInputStream throws for error statuses, so an error from the test server drops
            // this connection instead of being forwarded.
            try (InputStream in = c.getInputStream()) {
                body = in.readAllBytes();
            }
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            // The body length is sent up front, so the reply is not chunked.
            ex.sendResponseHeaders(c.getResponseCode(), body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        front.start();
        // From here on the app sends its requests to the front. Both callers run this before
        // openFeed, so the first page already goes through it.
        Splash_act.baseUrl = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
        return pages;
    }
}
