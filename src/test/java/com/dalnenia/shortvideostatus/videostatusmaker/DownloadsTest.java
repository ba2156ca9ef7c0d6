/*
 * Tests the downloads tab of MainActivity against two files written into the external-storage save
 * folder before each test. openDownloadsTab builds the activity, taps the tab and waits until both
 * grids show a first row. The helpers then open that row's popup with its more button and click
 * items by id. Results are read from Robolectric's records of dialogs, toasts, popups and started
 * activities. SlowScan and Wallpapers replace framework methods so a test can hold a scan midway
 * or capture the bytes a wallpaper receives.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Image_Screen;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.DownloadsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the downloads tab lists the saved files, and each row's menu acts on the file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppTestBase {
    /**
     * PNG and MP4 are the contents of photo.jpg and clip.mp4. Tests compare bytes read back
     * against them after a rename, or as passed to the wallpaper.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    static final byte[] MP4 = "not really a video".getBytes();

    private File saved;
    private File clip;
    private File photo;
    private ActivityController<MainActivity> activity;
    private MainActivity main;

    @Before
    public void savedFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        saved = new File(root, "Download/VideoStatus");
        saved.mkdirs();
        clip = new File(saved, "clip.mp4");
        photo = new File(saved, "photo.jpg");
        Files.write(clip.toPath(), MP4);
        Files.write(photo.toPath(), PNG);
    }

    /**
     * Wallpapers.set is static; without clearing it, a later test could see an earlier test's
     * bytes.
     */
    @After
    public void reset() {
        Wallpapers.set.clear();
    }

    @Test
    public void listsTheSavedFilesEachWithItsRowMenu() throws Exception {
        openDownloadsTab();
        View video = row(true);
        View image = row(false);
        assertEquals("clip.mp4", title(video));
        assertEquals("photo.jpg", title(image));
        // Saved files are no statuses: the row offers its menu, not a save icon.
        assertEquals(View.GONE, video.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.more).getVisibility());

        video.findViewById(R.id.more).performClick();
        // Video rows offer Play and image rows offer Open plus Set As Wallpaper; the other entries
        // are the same and in the same order.
        assertEquals("[Play, Delete, Share, Properties, Rename]", titles().toString());
        image.findViewById(R.id.more).performClick();
        assertEquals("[Open, Delete, Share, Properties, Rename, Set As Wallpaper]", titles().toString());
    }

    @Test
    public void deleteRemovesTheFileFromDiskAfterConfirming() throws Exception {
        openDownloadsTab();
        // row(true) is position 0 of the videos grid, which here is clip.mp4, the only video.
        menu(row(true), R.id.delete);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertFalse(clip.exists());
        // After one 100 ms settle, both the file and its row must be gone.
        assertEquals(0, grid(true).getAdapter().getItemCount());
        assertEquals("Delete sucessfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = SlowScan.class)
    public void aRescanOverlappingTheLastOneLeavesThatOnesListShown() throws Exception {
        // clip is dated a minute before photo, and shownWhileRescanning holds scans at clip's
        // date. The expected 1 is the single video row that the first scan's finished list puts in
        // the grid while the second scan is still held.
        clip.setLastModified(photo.lastModified() - 60000);
        openDownloadsTab();
        assertEquals(1, shownWhileRescanning(activity, clip, () -> grid(true).getAdapter().getItemCount()));
    }

    @Test
    public void renameRenamesTheFileOnDiskAndInTheRow() throws Exception {
        openDownloadsTab();
        // The extension is kept, so typing "holiday" in the dialog turns clip.mp4 into
        // holiday.mp4.
        rename(row(true), "holiday");
        assertFalse(clip.exists());
        assertArrayEquals(MP4, Files.readAllBytes(new File(saved, "holiday.mp4").toPath()));
        settle(200);
        assertEquals("holiday.mp4", title(row(true)));
    }

    @Test
    public void renameOntoAnExistingNameOverwritesNothing() throws Exception {
        File other = new File(saved, "other.mp4");
        Files.write(other.toPath(), "other".getBytes());
        other.setLastModified(clip.lastModified() - 60000); // listed after clip.mp4, newest first
        openDownloadsTab();
        // other.mp4 is older, so position 0 is still clip.mp4. Renaming it to "other" collides
        // with the existing file.
        rename(row(true), "other");
        assertArrayEquals(MP4, Files.readAllBytes(clip.toPath()));
        assertArrayEquals("other".getBytes(), Files.readAllBytes(other.toPath()));
        assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openPlaysASavedVideoWithoutSaveAndShowsAnImage() throws Exception {
        openDownloadsTab();
        // R.id.plaay is the id of both the video row's Play entry and the image row's Open entry.
        menu(row(true), R.id.plaay);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Video_player_activity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("video_uri"));
        // The player is started with downloadshow true; the test name ties this to a player
        // without its save action.
        assertTrue(play.getBooleanExtra("downloadshow", false));

        menu(row(false), R.id.plaay);
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(Image_Screen.class.getName(), show.getComponent().getClassName());
        assertEquals(DownloadsFragment.downloadPath, show.getStringExtra("who_is"));
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        openDownloadsTab();
        menu(row(true), R.id.share);
        Uri stream = sharedStream(main);
        // The file is sent as a content uri, not a file path, and that uri's path still ends with
        // the file's name.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/clip.mp4"));
    }

    @Test
    public void propertiesShowTheFileNamePathAndType() throws Exception {
        openDownloadsTab();
        menu(row(true), R.id.property);
        Dialog properties = ShadowDialog.getLatestDialog();
        assertTrue(properties.isShowing());
        assertEquals("clip.mp4", text(properties, R.id.filename));
        assertEquals(clip.getPath(), text(properties, R.id.path));
        // The dialog's R.id.time view holds the type, "Video" for an .mp4, not a time.
        assertEquals("Video", text(properties, R.id.time));
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void setAsWallpaperOnTheHomeScreen() throws Exception {
        openDownloadsTab();
        // After the entry with id 1234 is picked, the latest popup must contain R.id.homescreen,
        // or clickMenu throws.
        menu(row(false), 1234);
        clickMenu(R.id.homescreen);
        settle(500);
        // Only the system flag received the bytes, so the home-screen choice asked for FLAG_SYSTEM
        // alone.
        assertArrayEquals(PNG, Wallpapers.set.get(WallpaperManager.FLAG_SYSTEM));
        assertNull(Wallpapers.set.get(WallpaperManager.FLAG_LOCK));
        assertEquals("Set Wallpaper Sucessfully", ShadowToast.getTextOfLatestToast());

        // An image gone by the time it is chosen: the loading dialog closes, no success is told.
        photo.delete();
        menu(row(false), 1234);
        clickMenu(R.id.lockscreen);
        settle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One toast in total: the earlier success. The failed lock-screen attempt adds none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Leaves the screen and comes back twice while the first rescan waits at file, then tells
     * what the grid shows once that rescan is done while the second one is filling its list.
     */
    static int shownWhileRescanning(ActivityController<?> activity, File file, IntSupplier shown) throws Exception {
        // Both semaphores start with no permits each run. entered counts scans that reached the
        // held date, and each release of go lets one scan through.
        SlowScan.entered = new Semaphore(0);
        SlowScan.go = new Semaphore(0);
        SlowScan.held = file.lastModified();
        try {
            // The first resume's scan must reach the held file within 5 s. The second pause and
            // resume start another scan while the first is still waiting.
            activity.pause().resume();
            assertTrue(SlowScan.entered.tryAcquire(5, TimeUnit.SECONDS));
            activity.pause().resume();
            // Releasing go lets the first scan finish. The second acquire of entered confirms the
            // second scan is now waiting at the same file, so only the first scan's result can be
            // queued.
            SlowScan.go.release();
            assertTrue(SlowScan.entered.tryAcquire(5, TimeUnit.SECONDS));
            // idle runs what is already queued without moving the clock, so the first scan's list
            // reaches the grid before shown reads it.
            shadowOf(Looper.getMainLooper()).idle();
            return shown.getAsInt();
        } finally {
            // held is reset first so no later call blocks. The extra release frees the waiting
            // second scan, and the settle lets it finish before the next test.
            SlowScan.held = -1;
            SlowScan.go.release();
            settle(300);
        }
    }

    /** Holds a status scan at the file dated held (the scans date each file) until let go. */
    @Implements(DateUtils.class)
    public static class SlowScan {
        /**
         * volatile because scan threads read held while the test thread writes it.
         */
        static volatile long held = -1;
        static Semaphore entered, go;

        @Implementation
        protected static CharSequence getRelativeTimeSpanString(long time, long now, long minResolution) {
            // Every call returns "just now", whether held or not, so no row shows a real time span
            // under this shadow.
            if (time == held) {
                entered.release();
                // This blocks the calling scan thread, not the main looper, until the test
                // releases go.
                go.acquireUninterruptibly();
            }
            return "just now";
        }
    }

    /**
     * Keeps what the app gives each screen's wallpaper. Robolectric 4.18.1's own
     * ShadowWallpaperManager cannot load on SDK 35: it names android.app.wallpaper.WallpaperDescription,
     * a class first found in SDK 36.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        static final Map<Integer, byte[]> set = new HashMap<>();

        @Implementation
        protected int setStream(InputStream image, Rect crop, boolean backup, int which) throws IOException {
            // The stream is read whole, and the same array is stored under every flag set in
            // which. FLAG_SYSTEM | FLAG_LOCK would fill both entries.
            byte[] bytes = image.readAllBytes();
            for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK})
                if ((which & flag) != 0) set.put(flag, bytes);
            return 1;
        }
    }

    private void openDownloadsTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        main.findViewById(R.id.download).performClick();
        // Both grids need a row at position 0 before the tests use them. await treats the
        // AssertionError that grid throws as "not ready yet".
        await(() -> row(true) != null && row(false) != null);
    }

    private void rename(View row, String name) throws InterruptedException {
        menu(row, R.id.rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's view is the EditText itself.
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("clip", field.getText().toString());
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** Opens the row's menu with its more button and picks the item with this id. */
    private static void menu(View row, int itemId) {
        row.findViewById(R.id.more).performClick();
        clickMenu(itemId);
    }

    private static void clickMenu(int itemId) {
        ListView list = latestMenu();
        // Items are matched by id, not position; an id missing from the latest popup ends in the
        // AssertionError below.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no menu item " + itemId);
    }

    private static List<String> titles() {
        ListView list = latestMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        return titles;
    }

    private static ListView latestMenu() {
        // This always reads the most recent popup, so a menu must be opened just before its items
        // are read or clicked.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The downloads tab's videos grid or images grid. */
    private RecyclerView grid(boolean videos) {
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof DownloadsFragment)
                for (Fragment tab : page.getChildFragmentManager().getFragments())
                    if (tab.getArguments().getInt("args_arg2") == (videos ? 1 : 0) && tab.getView() != null)
                        return tab.getView().findViewById(R.id.recycleviewwp);
        throw new AssertionError("no downloads grid");
    }

    private View row(boolean videos) {
        // Null while position 0 has no holder, for example while the list is still empty or not
        // laid out.
        RecyclerView.ViewHolder holder = grid(videos).findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvStatusTitleItemWAStatusList)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done holds (the listings run on AsyncTask threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls done between 100 ms settles for up to 10 s of wall time, then settles 200 ms more
        // so work posted after the condition held can run.
        for (long end = System.currentTimeMillis() + 10000; !ready(done); settle(100))
            assertTrue("timed out", System.currentTimeMillis() < end);
        settle(200);
    }

    private static boolean ready(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException | AssertionError notYet) {
            return false;
        }
    }
}
