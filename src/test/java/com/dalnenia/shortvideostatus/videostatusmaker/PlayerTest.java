/*
 * Drives the video player activity under Robolectric in the two ways other screens start it.
 * openOnline and openGallery build the item list and intent extras, and open stores the list as
 * JSON in the "galleryvideo" preferences, builds the activity and waits for its progress bar to
 * go. The tests then click row and toolbar buttons through item and toolbar and check the save
 * folder, toasts, the title and the share intent. front starts a second local server that fails on
 * purpose for the paging and download error cases. resetStatics clears the static pause flag and
 * stops that server after each test.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Product;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dalnenia.shortvideostatus.videostatusmaker.HomeFeedTest.CLIP;
import static com.dalnenia.shortvideostatus.videostatusmaker.HomeFeedTest.settleUntil;
import static com.dalnenia.shortvideostatus.videostatusmaker.HomeFeedTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the player, online (paging on, share, download) and on local files (save, share, delete). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFeedTest.ScanReportsThePath.class)
public class PlayerTest extends AppTestBase {
    /**
     * Kept so a test can move the activity through pause, stop, restart and resume after open has
     * set it up.
     */
    ActivityController<Video_player_activity> controller;
    Video_player_activity player;
    File saveFolder;
    String video;
    HttpServer front;
    /**
     * Paths the failing server was asked for, in arrival order. It is a copy-on-write list because
     * the server's thread appends to it while the test thread polls it.
     */
    List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Downloads and saved statuses land here. The tests read copies back from this folder, and
        // openGallery builds each item's destination path from it.
        saveFolder = new File(Environment.getExternalStorageDirectory(), "Download/VideoStatus");
        // Every online product points at this one clip on the shared test server;
        // aDownloadBrokenOffLeavesNoFile swaps it for the failing server before opening the
        // player.
        video = server.baseUrl() + "media/clip.mp4";
    }

    @After
    public void resetStatics() {
        // A static, so it would otherwise carry over into the next test's player.
        Video_player_activity.isPaused = false;
        if (front != null)
            front.stop(0);
    }

    /** A failing server: the first token request gets 500, later ones a token; media break off after 100 bytes; all else gets 500. */
    private String front() throws IOException {
        // Port 0 takes any free loopback port, and the returned URL is built from the port
        // actually bound.
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path);
            byte[] token = "{\"token\":\"t\"}".getBytes();
            // ok holds only when an earlier request was also for /token, since indexOf finds the
            // first /token and only a repeat leaves it short of the last index. For example, on
            // the first call asked is [/token], 0 < 0 fails, and the reply is 500; on the second,
            // asked is [/token, /token], 0 < 1 holds, and the reply is 200 with the token.
            boolean media = path.startsWith("/media/"), ok = path.equals("/token") && asked.indexOf(path) < asked.size() - 1;
            // Length 0 sends media chunked with no set size; the token goes with its exact length;
            // -1 sends the 500 with no body.
            ex.sendResponseHeaders(media || ok ? 200 : 500, media ? 0 : ok ? token.length : -1);
            ex.getResponseBody().write(media ? new byte[100] : ok ? token : new byte[0]);
            ex.getResponseBody().flush();
            // Throwing after 100 bytes and before close leaves the chunked body unfinished, so the
            // client sees the connection break mid-download.
            if (media)
                throw new IOException("connection lost");
            ex.close();
        });
        front.start();
        return "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    /** Starts the player as the categories grid does, on a video of the first page of "All". */
    private void openOnline(int position) throws Exception {
        List<Product> page = new ArrayList<>();
        // Four products with ids 1 to 4 and the feed's first four titles. They share one video and
        // one thumbnail URL, so only the title tells them apart.
        for (int i = 0; i < 4; i++)
            page.add(new Product("" + (i + 1), titles().get(i), "0", "", video, server.baseUrl() + "media/thumb.png"));
        // Page 1 of 3 with 4 per page, so position 3 is the last item of the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_player_activity.class)
                .putExtra("position", position).putExtra("downloadshow", false)
                .putExtra("cuurrentpage", 1).putExtra("totalpage", 3).putExtra("pageSize", 4)
                .putExtra("indexnumber", "0").putExtra("video_uri", page.get(position).getVideo());
        open(intent, page);
    }

    /** Starts the player as the WhatsApp and downloads grids do, on a local file. */
    private void openGallery(boolean saved, File... files) throws Exception {
        List<WAStatus_gallery> items = new ArrayList<>();
        for (File file : files) {
            WAStatus_gallery item = new WAStatus_gallery();
            item.setFileName(file.getName());
            item.setFilePath(file.getPath());
            // The item's expected save path is the save folder plus the file's own name.
            item.setDestPath(saveFolder + "/" + file.getName());
            items.add(item);
        }
        // These static switches put the player into its local-file mode and must be set before the
        // activity is built.
        Video_player_activity.galleryMode = true;
        Video_player_activity.isStatusVideo = true;
        open(new Intent(RuntimeEnvironment.getApplication(), Video_player_activity.class).putExtra("position", 0)
                .putExtra("downloadshow", saved).putExtra("video_uri", files[0].getPath()), items);
    }

    private void open(Intent intent, List<?> items) throws Exception {
        // commit writes synchronously, so the list is stored before setup creates the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("galleryvideo", 0).edit()
                .putString("product_list_data", new Gson().toJson(items)).commit();
        controller = Robolectric.buildActivity(Video_player_activity.class, intent).setup();
        player = controller.get();
        // The tests take the progress bar going GONE as the sign that start-up is over.
        settleUntil(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private View item(int id) {
        // Child 0 is the first attached row, which the tests treat as the current video's row.
        return ((RecyclerView) player.findViewById(R.id.recylerview)).getChildAt(0).findViewById(id);
    }

    private View toolbar(int id) {
        // Looking up from the toolbar's parent finds the toolbar's own download and share buttons,
        // not the row's.
        return ((View) player.findViewById(R.id.toolbar).getParent()).findViewById(id);
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.toolbar)).getText().toString();
    }

    private static File status(String name) throws Exception {
        // Copies the test clip into the WhatsApp status folder. Files.copy throws if the target
        // exists, so each name can be made once per test.
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name);
        file.getParentFile().mkdirs();
        Files.copy(CLIP.toPath(), file.toPath());
        return file;
    }

    /** The file offered by the share chooser the player started last. */
    private String sharedFileName() throws Exception {
        // Saving may take a few loop turns before the chooser starts, so this waits for it and
        // then reads the shared stream's last segment.
        settleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        return sharedStream(player).getLastPathSegment();
    }

    @Test
    public void onlinePlayerPlaysTheTappedVideoAndPagesOnAtTheEnd() throws Exception {
        List<String> titles = titles();
        openOnline(3);
        assertEquals(titles.get(3), title());
        // The last video of the page asks for page 2 of "All"; at its end the next one plays.
        settleUntil(() -> ((RecyclerView) player.findViewById(R.id.recylerview)).getAdapter().getItemCount() == 8);
        // With 8 items (4 on page 1 plus 4 from page 2), the video after index 3 is the first of
        // page 2, carrying title 4.
        settleUntil(() -> title().equals(titles.get(4)));
        assertEquals(titles.get(4), title());
        assertEquals(8, ((RecyclerView) player.findViewById(R.id.recylerview)).getAdapter().getItemCount());
    }

    @Test
    public void onlineDownloadAndShareFromTheVideoAndFromTheToolbar() throws Exception {
        openOnline(0);
        String name = titles().get(0) + ".mp4";
        item(R.id.downloadbutton).performClick();
        // The toast text, spelling included, is the player's report that the file was written.
        settleUntil(() -> "Download sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(new File(saveFolder, name).toPath()));
        // Sharing after the download offers the file just saved, under the title-based name.
        item(R.id.share_btn).performClick();
        assertEquals(name, sharedFileName());

        // The toolbar works on the video on screen, saved under the name in its URL.
        toolbar(R.id.share_btn).performClick();
        assertEquals("clip.mp4", sharedFileName());
        assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(new File(saveFolder, "clip.mp4").toPath()));
        // The toolbar share already saved clip.mp4, so downloading the same video finds it in
        // place.
        toolbar(R.id.downloadbutton).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPlayerSavesAndSharesAStatusAndClosesAfterTheLast() throws Exception {
        File status = status("s1.mp4");
        openGallery(false, status);
        assertEquals("s1.mp4", title());
        item(R.id.downloadbutton).performClick();
        assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(new File(saveFolder, "s1.mp4").toPath()));
        // Once the status is saved, the row's save icon shows the selected drawable.
        assertEquals(R.drawable.ic_image_selected, shadowOf(((ImageView) item(R.id.downloadbtn)).getDrawable()).getCreatedFromResId());
        item(R.id.share_btn).performClick();
        assertEquals("s1.mp4", sharedFileName());

        // With a single status, the end of its playback closes the player.
        settleUntil(player::isFinishing);
        assertTrue(player.isFinishing());
    }

    @Test
    public void deletingASavedFileRemovesItAndClosesThePlayer() throws Exception {
        saveFolder.mkdirs();
        File saved = new File(saveFolder, "s1.mp4");
        Files.copy(CLIP.toPath(), saved.toPath());
        openGallery(true, saved);
        // Opened with downloadshow true, as the downloads grid does, the row hides its download
        // button.
        assertEquals(View.GONE, item(R.id.downloadbutton).getVisibility());
        item(R.id.deletebutton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming deletes the file; the settle lets the click handler run before the file and
        // finish state are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertFalse(saved.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipeHintShowsOnTheFirstRunOnly() throws Exception {
        File status = status("s1.mp4");
        openGallery(false, status);
        View hint = player.findViewById(R.id.frameanim);
        assertEquals(View.VISIBLE, hint.getVisibility());
        settle(3000);
        assertEquals(View.GONE, hint.getVisibility());
        // A second player in the same test starts with the hint hidden, so the first run is
        // remembered beyond the first activity.
        openGallery(false, status);
        assertEquals(View.GONE, player.findViewById(R.id.frameanim).getVisibility());
    }

    @Test
    public void failedPageRequestsLeaveTheNextScrollToAskForTheSamePage() throws Exception {
        // Each clip reports 60 s with no preparation delay, so the last video keeps playing
        // instead of moving on while the page requests are tested.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With the API base on the failing server, the first paging request meets a failing token
        // call.
        Splash_act.baseUrl = front();
        // The last video asks for page 2: the token request fails.
        openOnline(3);
        settleUntil(() -> asked.contains("/token"));
        // Lets the failure be handled before the list is scrolled.
        settle(300);
        RecyclerView list = player.findViewById(R.id.recylerview);
        // A scroll asks again: the token comes, the page request fails.
        list.scrollBy(0, -1);
        settleUntil(() -> asked.contains("/videostatus"));
        settle(300);
        // Another scroll asks again, for page 2, and gets it.
        Splash_act.baseUrl = server.baseUrl();
        list.scrollBy(0, -1);
        settleUntil(() -> list.getAdapter().getItemCount() > 4);
        // Still page 2: the 4 items plus 4 more, none skipped or doubled.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadBrokenOffLeavesNoFile() throws Exception {
        video = front() + "media/clip.mp4";
        openOnline(0);
        item(R.id.downloadbutton).performClick();
        settleUntil(() -> "Can't download".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Can't download", ShadowToast.getTextOfLatestToast());
        // No partial file is left under the title-based name.
        assertFalse(new File(saveFolder, titles().get(0) + ".mp4").exists());
    }

    @Test
    public void toolbarSavesAndSharesTheVideoOnScreen() throws Exception {
        openGallery(false, status("s1.mp4"), status("s2.mp4"));
        // At the end of the first status the second plays.
        settleUntil(() -> title().equals("s2.mp4"));
        // The toolbar acts on s2, the video now showing, not on the one the player opened with.
        toolbar(R.id.downloadbutton).performClick();
        assertTrue(new File(saveFolder, "s2.mp4").exists());
        toolbar(R.id.share_btn).performClick();
        assertEquals("s2.mp4", sharedFileName());
    }

    @Test
    public void theScreenIsKeptOnOnlyWhileThePlayerIsInFront() throws Exception {
        openGallery(false, status("s1.mp4"));
        // The wake lock the player took on start.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Leaving the foreground releases the lock, and coming back takes it again.
        controller.pause().stop();
        assertFalse(lock.isHeld());
        controller.restart().resume();
        assertTrue(lock.isHeld());
    }
}
