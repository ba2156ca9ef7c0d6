/*
 * Robolectric tests of the app's WhatsApp tab. Each test writes status files under the emulated
 * external storage, opens MainActivity on that tab, and waits until both of the tab's grids have
 * adapters. It then reads the rows back through the RecyclerViews. openWhatsAppTab must run after
 * the files are written, because the rows are checked with no further wait. The screens a click
 * launches are checked through the Intents that Robolectric records.
 */
package com.dalnenia.shortvideostatus.videostatusmaker;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Image_Screen;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.WhatsAppStatusFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static com.dalnenia.shortvideostatus.videostatusmaker.DownloadsTest.MP4;
import static com.dalnenia.shortvideostatus.videostatusmaker.DownloadsTest.PNG;
import static com.dalnenia.shortvideostatus.videostatusmaker.DownloadsTest.await;
import static com.dalnenia.shortvideostatus.videostatusmaker.DownloadsTest.shownWhileRescanning;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the WhatsApp tab lists the statuses on the device, saves one, opens or plays it. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppStatusTest extends AppTestBase {
    /**
     * The folder the app must list statuses from. saved is the folder a saved status must land in.
     * folders sets both before each test, from Robolectric's external storage root.
     */
    private File statuses;
    private File saved;
    /**
     * Kept so that aRescanOverlappingTheLastOneLeavesThatOnesListShown can hand the MainActivity
     * controller to shownWhileRescanning.
     */
    private ActivityController<MainActivity> activity;

    @Before
    public void folders() {
        File root = Environment.getExternalStorageDirectory();
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        saved = new File(root, "Download/VideoStatus");
    }

    @After
    public void reset() {
    }

    @Test
    public void listsTheStatusesAndSavesOneIntoTheDownloadFolder() throws Exception {
        // photo.jpg holds PNG bytes. Only the images grid may show it, and the videos grid must
        // hold exactly one item.
        write(new File(statuses, "clip.mp4"), MP4);
        write(new File(statuses, "photo.jpg"), PNG);
        MainActivity main = openWhatsAppTab();

        View video = row(grid(main, true), 0);
        View image = row(grid(main, false), 0);
        assertEquals(1, grid(main, true).getAdapter().getItemCount());
        assertEquals("clip.mp4", title(video));
        assertEquals("photo.jpg", title(image));
        // Status rows keep the more button hidden.
        assertEquals(View.GONE, video.findViewById(R.id.more).getVisibility());

        ImageView save = video.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
        assertEquals(View.VISIBLE, save.getVisibility());
        // Before the save, the download icon shows the loading drawable. After the save it must
        // show ic_image_selected.
        assertEquals(R.drawable.loading, shadowOf(save.getDrawable()).getCreatedFromResId());
        save.performClick();
        // The file is read right after the click with no wait, so the copy must be finished by the
        // time performClick returns.
        assertArrayEquals(MP4, Files.readAllBytes(new File(saved, "clip.mp4").toPath()));
        assertEquals(R.drawable.ic_image_selected, shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theMimeTypeOpensImagesFullScreenAndPlaysVideos() throws Exception {
        write(new File(statuses, "clip.mp4"), MP4);
        write(new File(statuses, "photo.png"), PNG);
        MainActivity main = openWhatsAppTab();

        row(grid(main, false), 0).performClick();
        // getNextStartedActivity hands back the started Intents in order, so the image screen's
        // Intent comes first.
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(Image_Screen.class.getName(), image.getComponent().getClassName());
        // The who_is extra must equal the fragment's whatsAppStatusPath, and the status_info extra
        // must carry the WAStatus_gallery of the clicked row.
        assertEquals(WhatsAppStatusFragment.whatsAppStatusPath, image.getStringExtra("who_is"));
        assertEquals("photo.png", ((WAStatus_gallery) image.getSerializableExtra("status_info")).getFileName());

        row(grid(main, true), 0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Video_player_activity.class.getName(), video.getComponent().getClassName());
        // The player must get a plain file path rather than a content or file Uri.
        assertEquals(new File(statuses, "clip.mp4").getPath(), video.getStringExtra("video_uri"));
        // Built from the recorded Intent, so the player screen reads the same video_uri extra.
        Video_player_activity player = Robolectric.buildActivity(Video_player_activity.class, video).setup().get();
        settle(500);
        // The toolbar id names a TextView here, and its text must be the file name.
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.toolbar)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.downloadbutton).getVisibility());
    }

    @Test
    public void noStatusFolderShowsNoMediaFound() throws Exception {
        // Nothing is written, so write never creates the .Statuses folder, and both pages must
        // show their empty state.
        MainActivity main = openWhatsAppTab();
        for (boolean videos : new boolean[]{true, false}) {
            RecyclerView grid = grid(main, videos);
            // The empty-state label sits beside the grid, so it is looked up from the grid's
            // parent view.
            TextView empty = ((View) grid.getParent()).findViewById(R.id.nothing_status);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals("No media found", empty.getText().toString());
            assertEquals(0, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void aSavedStatusIsMarkedAndCopiedOnceNeverOntoItself() throws Exception {
        write(new File(statuses, "clip.mp4"), MP4);
        // A copy with the same name already sits in the save folder before the tab opens.
        write(new File(saved, "clip.mp4"), MP4);
        MainActivity main = openWhatsAppTab();

        ImageView save = row(grid(main, true), 0).findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
        // The row is marked as saved before any click, because of the file already in the save
        // folder.
        assertEquals(R.drawable.ic_image_selected, shadowOf(save.getDrawable()).getCreatedFromResId());
        save.performClick();
        // Clicking save again must not add a second file, for example one under a changed name.
        assertEquals(1, saved.list().length);

        // A saved copy handed to the save again (as the saved files' rows once were) stays whole.
        new FileUtils().downloadFile(new File(saved, "clip.mp4").getPath(), "clip.mp4", main);
        assertArrayEquals(MP4, Files.readAllBytes(new File(saved, "clip.mp4").toPath()));
    }

    @Test
    @Config(shadows = DownloadsTest.SlowScan.class)
    public void aRescanOverlappingTheLastOneLeavesThatOnesListShown() throws Exception {
        File clip = new File(statuses, "clip.mp4");
        write(clip, MP4);
        MainActivity main = openWhatsAppTab();
        // The item count is read through the lambda while shownWhileRescanning works on the
        // controller and the clip. A count of 1 means the list from the finished scan is still
        // shown.
        assertEquals(1, shownWhileRescanning(activity, clip, () -> grid(main, true).getAdapter().getItemCount()));
    }

    private MainActivity openWhatsAppTab() throws Exception {
        // setup takes the activity through create, start, resume and visible before the tab is
        // clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = activity.get();
        main.findViewById(R.id.whatsapp).performClick();
        // Both pages must have adapters before any row is read.
        await(() -> grid(main, true).getAdapter() != null && grid(main, false).getAdapter() != null);
        return main;
    }

    /** The grid of the WhatsApp tab's videos page or images page. */
    private static RecyclerView grid(MainActivity main, boolean videos) {
        // Searches the child fragments of every WhatsAppStatusFragment. The child whose
        // "args_arg2" argument is 1 holds the videos, and the one whose argument is 0 holds the
        // images.
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof WhatsAppStatusFragment)
                for (Fragment tab : page.getChildFragmentManager().getFragments())
                    if (tab.getArguments().getInt("args_arg2") == (videos ? 1 : 0))
                        return tab.getView().findViewById(R.id.recycleviewwp);
        // Reached when no child fragment matches, for example before the tab has been opened.
        throw new AssertionError("no WhatsApp grid");
    }

    private static View row(RecyclerView grid, int position) {
        // RecyclerView gives null for a position with no bound view holder, so the row must
        // already be laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvStatusTitleItemWAStatusList)).getText().toString();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates missing folders on the first write, so the status folder exists only in tests
        // that write into it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
