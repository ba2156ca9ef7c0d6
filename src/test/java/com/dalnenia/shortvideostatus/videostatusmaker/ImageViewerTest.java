/*
 * Tests Image_Screen by writing the same PNG bytes under chosen names into the WhatsApp status
 * folder or the saved folder on external storage. open() builds the WAStatus_gallery list, hands
 * it to Image_Screen.openImageScreen from a plain activity, and starts the viewer from the intent
 * that call produced. Before each test the status folder path is pushed into
 * WhatsAppStatusFragment and the choreographer is paused. Afterwards these are undone, together
 * with the wallpapers recorded by the DownloadsTest.Wallpapers shadow. The tests then drive the
 * viewer's buttons and check the files, toasts, dialogs and wallpapers that result.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Image_Screen;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.WhatsAppStatusFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.dalnenia.shortvideostatus.videostatusmaker.DownloadsTest.PNG;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the full-screen image viewer pages through a gallery's images and acts on the shown one. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends AppTestBase {
    /**
     * Status images are written here by open(statuses, ...).
     */
    private File statuses;
    /**
     * Where saved images must appear, and the folder open(saved, ...) treats as already saved.
     */
    private File saved;

    @Before
    public void folders() throws Exception {
        // The thumbnail's zoom in and zoom out start each other when they end: frames must follow
        // the clock, as on a device, or one idle of the main looper never ends.
        ShadowChoreographer.setPaused(true);
        File root = Environment.getExternalStorageDirectory();
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        saved = new File(root, "Download/VideoStatus");
        // Makes the app's status folder the one this test writes into.
        WhatsAppStatusFragment.whatsAppStatusPath = statuses.getPath();
    }

    @After
    public void reset() {
        ShadowChoreographer.setPaused(false);
        WhatsAppStatusFragment.whatsAppStatusPath = null;
        DownloadsTest.Wallpapers.set.clear();
    }

    @Test
    public void swipesThroughTheStatusImagesAndSavesTheShownOne() throws Exception {
        // open() shows the last name it is given, so two.png comes up first.
        Image_Screen screen = open(statuses, "one.jpg", "two.png");
        assertEquals("two.png", title(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.downloadbutton).getVisibility());
        // Opened from the status folder, the viewer offers download but not delete.
        assertEquals(View.GONE, screen.findViewById(R.id.deletbtn).getVisibility());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Paging to item 0 changes the title, and the save below must act on one.jpg, not on the
        // image the viewer opened with.
        assertEquals("one.jpg", title(screen));
        screen.findViewById(R.id.downloadbutton).performClick();
        // Every test image holds the same bytes, so the content shows only that a copy was made.
        // The file name and the absence of two.png show which image was saved.
        assertArrayEquals(PNG, Files.readAllBytes(new File(saved, "one.jpg").toPath()));
        ImageView mark = screen.findViewById(R.id.downloadbtn);
        // The download mark turns to the selected icon once the file is saved.
        assertEquals(R.drawable.ic_image_selected, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertFalse(new File(saved, "two.png").exists());
    }

    @Test
    public void deleteAsksThenRemovesTheSavedFileAndCloses() throws Exception {
        // Opened from the saved folder: download is hidden and delete is offered.
        Image_Screen screen = open(saved, "one.jpg", "two.png");
        assertEquals(View.GONE, screen.findViewById(R.id.downloadbutton).getVisibility());
        screen.findViewById(R.id.deletbtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is removed while the confirmation waits.
        assertTrue(new File(saved, "two.png").exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the closing of the screen run before they are checked.
        settle(100);
        assertFalse(new File(saved, "two.png").exists());
        // Only the shown file goes; its neighbour stays.
        assertTrue(new File(saved, "one.jpg").exists());
        assertTrue(screen.isFinishing());
        assertEquals("Delete sucessfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShownImageThroughAChooser() throws Exception {
        Image_Screen screen = open(statuses, "one.jpg", "two.png");
        screen.findViewById(R.id.share_btn).performClick();
        Uri stream = sharedStream(screen);
        assertEquals("content", stream.getScheme());
        // The content Uri ends in the shown image's name, two.png, not one.jpg.
        assertTrue(stream.getPath().endsWith("/two.png"));
    }

    @Test
    @Config(shadows = DownloadsTest.Wallpapers.class)
    public void setsTheShownImageAsTheLockScreenWallpaper() throws Exception {
        Image_Screen screen = open(statuses, "one.jpg", "two.png");
        screen.findViewById(R.id.setwallpaperbyn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet offers lock screen and home screen choices; this picks the lock screen.
        sheet.findViewById(R.id.lockscreen).performClick();
        // Gives the wallpaper work time to finish before its result is read.
        settle(500);
        // Wallpapers.set maps the flag passed to the wallpaper call to the bytes set with it. Only
        // the lock entry may be filled.
        assertArrayEquals(PNG, DownloadsTest.Wallpapers.set.get(WallpaperManager.FLAG_LOCK));
        assertNull(DownloadsTest.Wallpapers.set.get(WallpaperManager.FLAG_SYSTEM));
        assertFalse(sheet.isShowing());
    }

    @Test
    @Config(shadows = DownloadsTest.Wallpapers.class)
    public void aWallpaperFileGoneBeforeTheChoiceClosesTheProgressWithoutSuccess() throws Exception {
        Image_Screen screen = open(statuses, "one.jpg", "two.png");
        screen.findViewById(R.id.setwallpaperbyn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Deleted after the sheet opens but before a choice is made, so the failure happens when
        // the file is read.
        assertTrue(new File(statuses, "two.png").delete());
        sheet.findViewById(R.id.homescreen).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settle(500);
        assertFalse(progress.isShowing());
        // Neither a success nor an error toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadsTest.Wallpapers.set.isEmpty());
    }

    @Test
    public void theSwipeHintShowsOnTheFirstRunOnly() throws Exception {
        Image_Screen first = open(statuses, "one.jpg", "two.png");
        View hint = first.findViewById(R.id.frameanim);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // 4000 ms of clock lets the hint's timed hide run.
        settle(4000);
        assertEquals(View.GONE, hint.getVisibility());

        // A second viewer opened in the same test must not show the hint again, so the first
        // showing is remembered beyond that activity instance.
        Image_Screen again = open(statuses, "one.jpg", "two.png");
        assertEquals(View.GONE, again.findViewById(R.id.frameanim).getVisibility());
    }

    /** Opens the viewer on the last of these images in folder, as a gallery row in an activity does. */
    private Image_Screen open(File folder, String... names) throws Exception {
        ArrayList<WAStatus_gallery> items = new ArrayList<>();
        for (String name : names) {
            File file = new File(folder, name);
            // mkdirs is repeated for each name and does nothing once the folder exists.
            folder.mkdirs();
            Files.write(file.toPath(), PNG);
            WAStatus_gallery item = new WAStatus_gallery();
            item.setFileName(name);
            item.setFilePath(file.getPath());
            // The destination is always under the saved folder, whatever folder the image comes
            // from.
            item.setDestPath(new File(saved, name).getPath());
            items.add(item);
        }
        // A plain Activity is the caller; the intent it records is used to build the real viewer.
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        int last = items.size() - 1;
        // The last item is passed both as the shown item and as its position, last.
        Image_Screen.openImageScreen(items, row, items.get(last), folder.getPath(), last);
        Intent intent = shadowOf(row).getNextStartedActivity();
        Image_Screen screen = Robolectric.buildActivity(Image_Screen.class, intent).setup().get();
        // Lets the viewer's posted setup work run before the test inspects it.
        settle(200);
        return screen;
    }

    private static String title(Image_Screen screen) {
        return ((TextView) screen.findViewById(R.id.toolbar)).getText().toString();
    }
}
