package com.dalnenia.shortvideostatus.videostatusmaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Product;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
    Video_player_activity player;
    File saveFolder;

    @Before
    public void setUp() throws Exception {
        saveFolder = new File(Environment.getExternalStorageDirectory(), "Download/VideoStatus");
    }

    @After
    public void resetStatics() {
        Video_player_activity.isPaused = false;
    }

    /** Starts the player as the categories grid does, on a video of the first page of "All". */
    private void openOnline(int position) throws Exception {
        List<Product> page = new ArrayList<>();
        for (int i = 0; i < 4; i++)
            page.add(new Product("" + (i + 1), titles().get(i), "0", "", server.baseUrl() + "media/clip.mp4", server.baseUrl() + "media/thumb.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_player_activity.class)
                .putExtra("position", position).putExtra("downloadshow", false)
                .putExtra("cuurrentpage", 1).putExtra("totalpage", 3).putExtra("pageSize", 4)
                .putExtra("indexnumber", "0").putExtra("video_uri", page.get(position).getVideo());
        open(intent, page);
    }

    /** Starts the player as the WhatsApp and downloads grids do, on a local file. */
    private void openGallery(boolean saved, File file) throws Exception {
        WAStatus_gallery item = new WAStatus_gallery();
        item.setFileName(file.getName());
        item.setFilePath(file.getPath());
        item.setDestPath(saveFolder + "/" + file.getName());
        Video_player_activity.galleryMode = true;
        Video_player_activity.isStatusVideo = true;
        open(new Intent(RuntimeEnvironment.getApplication(), Video_player_activity.class).putExtra("position", 0)
                .putExtra("downloadshow", saved).putExtra("video_uri", file.getPath()), List.of(item));
    }

    private void open(Intent intent, List<?> items) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("galleryvideo", 0).edit()
                .putString("product_list_data", new Gson().toJson(items)).commit();
        player = Robolectric.buildActivity(Video_player_activity.class, intent).setup().get();
        settleUntil(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private View item(int id) {
        return ((RecyclerView) player.findViewById(R.id.recylerview)).getChildAt(0).findViewById(id);
    }

    private View toolbar(int id) {
        return ((View) player.findViewById(R.id.toolbar).getParent()).findViewById(id);
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.toolbar)).getText().toString();
    }

    private static File status(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name);
        file.getParentFile().mkdirs();
        Files.copy(CLIP.toPath(), file.toPath());
        return file;
    }

    /** The file offered by the share chooser the player started last. */
    private String sharedFileName() throws Exception {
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
        settleUntil(() -> title().equals(titles.get(4)));
        assertEquals(titles.get(4), title());
        assertEquals(8, ((RecyclerView) player.findViewById(R.id.recylerview)).getAdapter().getItemCount());
    }

    @Test
    public void onlineDownloadAndShareFromTheVideoAndFromTheToolbar() throws Exception {
        openOnline(0);
        String name = titles().get(0) + ".mp4";
        item(R.id.downloadbutton).performClick();
        settleUntil(() -> "Download sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(new File(saveFolder, name).toPath()));
        item(R.id.share_btn).performClick();
        assertEquals(name, sharedFileName());

        // The toolbar works on the video it was opened with, saved under the name in its URL.
        toolbar(R.id.share_btn).performClick();
        assertEquals("clip.mp4", sharedFileName());
        assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(new File(saveFolder, "clip.mp4").toPath()));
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
        assertEquals(R.drawable.ic_image_selected, shadowOf(((ImageView) item(R.id.downloadbtn)).getDrawable()).getCreatedFromResId());
        item(R.id.share_btn).performClick();
        assertEquals("s1.mp4", sharedFileName());

        settleUntil(player::isFinishing);
        assertTrue(player.isFinishing());
    }

    @Test
    public void deletingASavedFileRemovesItAndClosesThePlayer() throws Exception {
        saveFolder.mkdirs();
        File saved = new File(saveFolder, "s1.mp4");
        Files.copy(CLIP.toPath(), saved.toPath());
        openGallery(true, saved);
        assertEquals(View.GONE, item(R.id.downloadbutton).getVisibility());
        item(R.id.deletebutton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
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
        openGallery(false, status);
        assertEquals(View.GONE, player.findViewById(R.id.frameanim).getVisibility());
    }
}
