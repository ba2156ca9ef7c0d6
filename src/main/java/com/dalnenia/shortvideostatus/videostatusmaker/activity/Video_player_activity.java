/*
 * Plays a vertically paged, full-screen list of videos and lets the user share, download or delete
 * the current one. onCreate reads the item list as JSON from the "galleryvideo" preferences: local
 * WAStatus_gallery statuses in gallery mode, online Product items otherwise. It then sets up a
 * snapping RecyclerView whose scroll listener turns the scroll offset into an item index, drops
 * the old player and calls playVideo for the new index. The same listener calls checkLoadMore,
 * which goes through fetchVideos to start the TokenCallback and VideoListCallback chain; those
 * callbacks share currentPage, totalPages, pageSize, isLoading, isLastPage, videoList, adapter and
 * loadingIndicator with this class. Share and download either use an existing local file or run
 * DownloadTask, which reads isShareAction and scannedUri when it finishes, to share the file or
 * possibly show the rating dialog. A screen wake lock is held from onCreate or onResume until
 * onPause.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.RequestBuilder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.i1.s;
import com.google.android.exoplayer2.j1.k0;
import com.google.android.exoplayer2.m0;
import com.google.android.exoplayer2.o0;
import com.google.android.exoplayer2.p0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.y0;
import com.google.android.exoplayer2.z0;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Product;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;
import com.dalnenia.shortvideostatus.videostatusmaker.MyApplication;
import com.dalnenia.shortvideostatus.videostatusmaker.adapter.WatchVideoAdapter;
import com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity passes itself to each new player in playVideo through H(this) and to J(this) in
 * releasePlayerView, so the overridden p0.a methods below run for whichever player was last given
 * this listener.
 */
public class Video_player_activity extends AppCompatActivity implements p0.a {

    /**
     * Static and read in onCreate and playVideo: true makes videoList hold WAStatus_gallery items
     * played from their file paths; false makes it hold Product items and also reads the paging
     * extras from the intent.
     */
    public static boolean galleryMode = false;
    /**
     * Copied from the "downloadshow" intent extra in onCreate; true hides the toolbar download
     * button.
     */
    public static boolean downloadShow = false;
    /**
     * Set by every adapter click before share or download runs; true routes both to the local-file
     * paths, and false routes them to the dialog and DownloadTask paths.
     */
    public static boolean isStatusVideo = false;
    /**
     * Static, so its value outlives one activity instance; playframe taps toggle it, and playVideo
     * clears it for each new item.
     */
    public static boolean isPaused = false;
    /**
     * Path or URL of the item playVideo last started; videoUri receives the same value.
     */
    public static String currentVideoUrl;
    RelativeLayout adLayout;
    public static boolean isPlaybackEnded = false;
    /**
     * Starts from the "video_uri" extra, but each playVideo call overwrites it; the toolbar share
     * and download buttons act on whatever it holds at the time of the tap.
     */
    String videoUri;
    FrameLayout playFrame;
    FrameLayout downloadButton;
    FrameLayout shareButton;
    SharedPreferences ratingPrefs;
    private SharedPreferences.Editor prefsEditor;
    RecyclerView recyclerView;
    /**
     * Rebuilt on every playVideo call over MyApplication.simpleCache, so each new player gets a
     * new factory.
     */
    com.google.android.exoplayer2.i1.g0.g_2 mediaSourceFactory;
    private PowerManager.WakeLock wakeLock;
    TextView toolbarTitle;
    /**
     * Raw list whose element type depends on galleryMode; the casts in playVideo and the adapter
     * callbacks rely on that, and VideoListCallback appends fetched pages to it.
     */
    ArrayList videoList;
    WatchVideoAdapter adapter;
    private NativeAdLayout nativeAdLayout;
    Dialog downloadDialog;
    private LinearLayoutManager layoutManager;
    ProgressBar downloadProgress;
    TextView percentageText;
    ImageView closeIcon;
    public FrameLayout adFrame;
    y0 player;
    /**
     * Filled in asynchronously by the MediaScannerConnection callbacks started before a download;
     * DownloadTask.onPostExecute reads it to scan and to share, so it holds whichever scan
     * finished last.
     */
    private String scannedUri;
    LinearLayout noInternetLayout;
    FrameLayout animFrame;
    LinearLayout swipeLayout;
    CardView thumbCard;
    /**
     * Chooses how DownloadTask ends: true shares the file, and false lets a successful download
     * possibly show the rating dialog.
     */
    public boolean isShareAction = false;
    Handler handler;
    Runnable scrollRunnable;
    ImageView playPauseButton;
    /**
     * Also shown and hidden by TokenCallback and VideoListCallback, and by the player state
     * callback y.
     */
    ImageView loadingIndicator;
    /**
     * Starts at -1 so that the first onScrolled index, which is 0 or more, always differs and
     * starts playback.
     */
    int currentPosition = -1;
    /**
     * Paging state shared with TokenCallback and VideoListCallback: isLoading blocks a second
     * request while one runs, and isLastPage is set when totalPages equals currentPage after a
     * page arrives.
     */
    boolean isLoading;
    int pageSize;
    boolean isLastPage;
    int totalPages;
    SharedPreferences prefs = null;
    /**
     * Item index to open at, from the "position" extra, defaulting to 0.
     */
    int initialPosition =0;
    /**
     * Last value written under "rate_now"; it is kept only to pass to putRatingCount.
     */
    int rateCount;

    @Override
    @SuppressLint({"InvalidWakeLockTag"})
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_activity);
        // Overlay shown by playVideo when online items are opened without a network; tapping it
        // retries.
        this.noInternetLayout = (LinearLayout) findViewById(R.id.nointernet);
        this.loadingIndicator = (ImageView) findViewById(R.id.progressBar);

        ((RequestBuilder) com.bumptech.glide.Glide.with(Video_player_activity.this).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside()).into(loadingIndicator);

        ((ImageView) findViewById(R.id.backhome)).setOnClickListener(new View.OnClickListener() {
            // The back arrow simply closes the screen; onDestroy then releases the player and the
            // wake lock.
            public void onClick(View view) {
                Video_player_activity.this.finish();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        this.swipeLayout = (LinearLayout) findViewById(R.id.swip_lin);
        this.animFrame = (FrameLayout) findViewById(R.id.frameanim);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, and ON_AFTER_RELEASE lets it stay lit a little
        // longer after release.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held while the screen is in front: released in onPause and taken again in onResume, so
        // the screen stays on while videos play.
        this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
        this.wakeLock.acquire();
        // First-run flag store; it is separate from the "galleryvideo" store that holds the list
        // JSON.
        prefs = getSharedPreferences("com.dalnenia.shortvideostatus.videostatusmaker123", Context.MODE_PRIVATE);
        // On the very first launch, shows the swipe-up hint for three seconds. The flag is written
        // with commit before the hint shows, so later launches skip it even if this one is closed
        // early.
        if (prefs.getBoolean("firstrun", true)) {
            // Do first run stuff here then set 'firstrun' as false
            // using the following line to edit/commit prefs
            prefs.edit().putBoolean("firstrun", false).commit();

            animFrame.setVisibility(View.VISIBLE);
            final ImageView swipImage = (ImageView) findViewById(R.id.swipeanimation);
            ((RequestBuilder) com.bumptech.glide.Glide.with(Video_player_activity.this).load(R.drawable.swipeup).placeholder(R.drawable.swipeup).centerInside()).into(swipImage);

            // Hides the hint after 3000 ms, whatever the user has done meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animFrame.setVisibility(View.GONE);
                }
            }, 3000);
        }
        this.downloadButton = (FrameLayout) findViewById(R.id.downloadbutton);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar);
        this.shareButton = (FrameLayout) findViewById(R.id.share_btn);
        // Only an initial value: playVideo replaces videoUri as soon as the first item plays.
        if (getIntent().hasExtra("video_uri")) {
            this.videoUri = getIntent().getStringExtra("video_uri");
        }

        // Both branches read the same "product_list_data" key and differ only in the element type
        // Gson builds, so the stored JSON must match the mode the caller set.
        if (galleryMode == true) {
            Type type = new com.google.gson.reflect.TypeToken<List<WAStatus_gallery>>() {
            }.getType();
            SharedPreferences prefs1 = getSharedPreferences("galleryvideo", Context.MODE_PRIVATE);
            this.videoList = (ArrayList) new com.google.gson.Gson().fromJson(prefs1.getString("product_list_data", ""), type);
        } else {

            Type type = new com.google.gson.reflect.TypeToken<List<Product>>() {
            }.getType();
            SharedPreferences prefs1 = getSharedPreferences("galleryvideo", Context.MODE_PRIVATE);
            this.videoList = (ArrayList) new com.google.gson.Gson().fromJson(prefs1.getString("product_list_data", ""), type);
            // Paging extras describe what the calling screen had already loaded. For example,
            // currentPage 2 with totalPages 5 means the next load-more asks for page 3; the key
            // spellings are as the caller writes them.
            currentPage = getIntent().getIntExtra("cuurrentpage",0);
            indexNumber = getIntent().getStringExtra("indexnumber");
            totalPages = getIntent().getIntExtra("totalpage",0);
            pageSize = getIntent().getIntExtra("pageSize",0);
        }

         // Read in both modes and used once, for the scrollToPosition call after the adapter is
         // set.
         initialPosition = getIntent().getIntExtra("position", 0);
        this.layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // One item per fling; with items as tall as the list, this keeps the offset-to-index
        // division in onScrolled exact when the list is at rest.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Static, so the value also stays for later instances until another intent sets it.
        downloadShow = getIntent().getBooleanExtra("downloadshow", false);
        // Two callbacks, one per item type. Each sets isShareAction and isStatusVideo before
        // calling prepareShare or downloadVideo, because those methods and DownloadTask read the
        // flags instead of taking them as arguments.
        adapter = new WatchVideoAdapter(this, videoList, new WatchVideoAdapter.OnItemClickListener() {
            @Override
            public void onProductClick(int pos, Product model, View view) {
                if (view.getId() == R.id.share_btn) {
                    isShareAction = true;
                    isStatusVideo = false;
                    prepareShare(model.getVideo(), model.getTitle());
                } else if (view.getId() == R.id.downloadbutton) {
                    isShareAction = false;
                    isStatusVideo = false;
                    downloadVideo(model.getVideo(), model.getTitle());
                } else if (view.getId() == R.id.playframe){
                    // A tap on the item's play frame flips between pause and resume; pausePlayer
                    // and resumePlayer also swap the icon.
                    if (isPaused ) {
                        // Resume the player
                        isPaused = false;
                        resumePlayer();
                    } else {
                        // Pause the player
                        pausePlayer();
                        isPaused = true;
                    }
                }
            }

            @Override
            public void onStatusClick(int pos, WAStatus_gallery model, View view) {
                if (view.getId() == R.id.share_btn) {
                    isShareAction = true;
                    isStatusVideo = true;
                    prepareShare(model.getFilePath(), model.getFileName());
                } else if (view.getId() == R.id.downloadbutton) {
                    isShareAction = false;
                    isStatusVideo = true;
                    downloadVideo(model.getFilePath(), model.getFileName());
                } else if (view.getId() == R.id.deletebutton){
                    // Only gallery items offer delete; a confirmed delete finishes the activity.
                    showDeleteDialog(model.getFilePath());
                }else if (view.getId() == R.id.playframe){
                    if (isPaused ) {
                        // Resume the player
                        isPaused = false;
                        resumePlayer();
                    } else {
                        // Pause the player
                        pausePlayer();
                        isPaused = true;
                    }
                }
            }
        });
        // Stable ids let the RecyclerView keep item views across the notifyDataSetChanged calls
        // that playVideo makes.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        // This listener is what starts playback: onCreate never calls playVideo itself.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each page fills the whole list height, so this is the index of the current page
                int verticalOffset = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // Called on every scroll event; isLoading and isLastPage inside keep it from
                // sending a second request.
                checkLoadMore();
                // For example, with a list height of 2000 px, an offset of 4100 gives index 2,
                // while 3999 still gives 1. Only a change of index replaces the player, so small
                // scrolls within one item keep it playing.
                if (verticalOffset != currentPosition) {
                    currentPosition = verticalOffset;
                    releasePlayerView();
                    playVideo(currentPosition);
                }
            }
        });
        // Opens at the item the caller chose; playback of it then depends on the scroll listener
        // seeing the new offset.
        recyclerView.scrollToPosition(initialPosition);

        adLayout = findViewById(R.id.rel_add);
        adFrame = (FrameLayout) findViewById(R.id.frame);
        // Without a network the ad area stays as the layout defines it and no ad is requested.
        if (isNetworkAvailable()) {
            adLayout.setVisibility(View.VISIBLE);
            nativeAdLayout = findViewById(R.id.nativeAd);
            loadFacebookBannerAd();

        }
        // downloadShow true hides the toolbar download button; the item buttons handled by the
        // adapter are not affected here.
        if (downloadShow == true) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }


        // The toolbar share button acts on videoUri, the current item. Status videos are shared
        // from their path. Online videos are shared from the saved copy, or downloaded first when
        // there is none.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStatusVideo == true) {

                    shareVideo(Video_player_activity.this.videoUri);
                } else {
                    downloadDialog = new Dialog(Video_player_activity.this, R.style.AppBottomSheetDialogTheme);
                    downloadDialog.requestWindowFeature(1);
                    downloadDialog.setCancelable(false);
                    downloadDialog.setContentView(R.layout.download_dialog);
                    // The dialog takes 80% of the screen width and 35% of its height; for example,
                    // 1080 x 2340 px gives 864 x 819 px.
                    downloadDialog.getWindow().setLayout((int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.8d), (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.35d));
                    downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
                    percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);
                    closeIcon = (ImageView) downloadDialog.findViewById(R.id.closeicon);
                    ImageView imageView = (ImageView) downloadDialog.findViewById(R.id.downloading);
                    ((RequestBuilder) com.bumptech.glide.Glide.with(Video_player_activity.this).load(R.drawable.downloadingg).placeholder(R.drawable.downloadingg).centerInside()).into(imageView);
                    String fileName = Video_player_activity.this.videoUri;
                    // The saved name is the last URL segment; for example, ".../media/clip.mp4"
                    // gives "clip.mp4" under FileUtils.getSavePath.
                    File savefile = new File(FileUtils.getSavePath(fileName.substring(fileName.lastIndexOf("/") + 1)));
                    // The scan is started before the file may exist; its callback sets scannedUri
                    // when it completes, which DownloadTask later uses to share and scan.
                    MediaScannerConnection.scanFile(Video_player_activity.this, new String[]{savefile.toString()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            scannedUri = path;
                        }
                    });
                    // An existing copy is shared at once, and the dialog built above is never
                    // shown.
                    if (savefile.exists()) {
                        shareVideo(savefile.toString());
                    } else {Video_player_activity.this.isShareAction = true;
                        // isShareAction is set to true so that onPostExecute shares the file when
                        // the download succeeds.
                        new DownloadTask(Video_player_activity.this, downloadDialog, videoUri, savefile.toString()).execute(new Void[0]);
                    }
                }
            }
        });

        // Same steps as the share button up to the existence check, but an existing file only
        // shows a toast, and a new download ends without sharing.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(isStatusVideo == true){
                    FileUtils fileUtils1 = new FileUtils();
                    // Status videos are handed to FileUtils.downloadFile with their last path
                    // segment as the file name.
                    fileUtils1.downloadFile(videoUri, videoUri.substring(videoUri.lastIndexOf("/") + 1), Video_player_activity.this);
                }else {

                    downloadDialog = new Dialog(Video_player_activity.this, R.style.AppBottomSheetDialogTheme);
                    downloadDialog.requestWindowFeature(1);
                    downloadDialog.setCancelable(false);
                    downloadDialog.setContentView(R.layout.download_dialog);
                    downloadDialog.getWindow().setLayout((int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.8d), (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.35d));
                    downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
                    percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);
                    ImageView imageView = (ImageView) downloadDialog.findViewById(R.id.downloading);
                    ((RequestBuilder) com.bumptech.glide.Glide.with(Video_player_activity.this).load(R.drawable.downloadingg).placeholder(R.drawable.downloadingg).centerInside()).into(imageView);
                    closeIcon = (ImageView) downloadDialog.findViewById(R.id.closeicon);
                    String fileName = Video_player_activity.this.videoUri;
                    File savefile = new File(FileUtils.getSavePath(fileName.substring(fileName.lastIndexOf("/") + 1)));

                    MediaScannerConnection.scanFile(Video_player_activity.this, new String[]{savefile.toString()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            scannedUri = path;
                        }
                    });
                    if (savefile.exists()) {
                        Toast.makeText(Video_player_activity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                    } else {Video_player_activity.this.isShareAction = false;
                        new DownloadTask(Video_player_activity.this, downloadDialog, videoUri, savefile.toString()).execute(new Void[0]);

                    }
                }
            }
        });
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Item-button variant of the toolbar download. Here the saved name comes from the title, not
     * the URL: title "x/love" gives "love.mp4".
     */
    public void downloadVideo(String URI, String FileName) {
        if(isStatusVideo == true){
            FileUtils fileUtils1 = new FileUtils();
            fileUtils1.downloadFile(URI, FileName, this);
        }else {

            downloadDialog = new Dialog(this, R.style.AppBottomSheetDialogTheme);
            downloadDialog.requestWindowFeature(1);
            downloadDialog.setCancelable(false);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setLayout((int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.8d), (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.35d));
            downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
            percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);
            ImageView imageView = (ImageView) downloadDialog.findViewById(R.id.downloading);
            ((RequestBuilder) com.bumptech.glide.Glide.with(this).load(R.drawable.downloadingg).placeholder(R.drawable.downloadingg).centerInside()).into(imageView);
            closeIcon = (ImageView) downloadDialog.findViewById(R.id.closeicon);

            // baseFileName keeps only the last path segment of the title.
            File savefile = new File(FileUtils.getSavePath(baseFileName(FileName) + ".mp4"));

            MediaScannerConnection.scanFile(this, new String[]{savefile.toString()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                    scannedUri = path;
                }
            });
            if (savefile.exists()) {
                Toast.makeText(this, "Already Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                // isShareAction was already set to false by the adapter callback before this
                // method was called.
                new DownloadTask(this, downloadDialog, URI, savefile.toString()).execute(new Void[0]);

            }
        }


    }

    /**
     * Starts the next page when the last item is in view, the list holds at least one page, and no
     * request is running or finished. For example, with pageSize 10, 20 items, first visible 19
     * and one child, 19 + 1 >= 20 holds; with totalPages 3 and currentPage 2, page 3 is fetched.
     */
    public void checkLoadMore() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


        boolean shouldLoadMore = false;
        boolean isNotLoadingAndNotLastPage = !isLoading && !isLastPage;
        boolean isAtLastItem = firstVisibleItemPosition + visibleItemCount >= totalItemCount;
        // findFirstVisibleItemPosition returns -1 when no item is laid out, so nothing is fetched
        // before layout.
        boolean firstItem = firstVisibleItemPosition >= 0;
        boolean isTotalOfMinimumPageSize = totalItemCount >= pageSize;

        if (firstItem && isAtLastItem && isTotalOfMinimumPageSize && isNotLoadingAndNotLastPage) {
            shouldLoadMore = true;
        }
        if (shouldLoadMore) {
            // A second guard, checked apart from isLastPage, since currentPage may have come from
            // the intent rather than from a response.
            if (totalPages > currentPage) {
                // Passes false, so VideoListCallback takes its setData branch with the whole
                // videoList.
                fetchVideos(false);
            }
        }
    }
   /**
    * ratingPrefs is assigned only in showRatingDialog, so this must run after it; commit writes
    * synchronously.
    */
   public void putRatingCount(String str, int value) {
       prefsEditor = ratingPrefs.edit();
       prefsEditor.putInt(str, value);
       prefsEditor.commit();
   }
    /**
     * Returns 0 for a key never written.
     */
    public int getRatingCount(String str) {
        return ratingPrefs.getInt(str, 0);
    }
    /**
     * Binds the ad's views first and calls setNativeAd last, once every asset view is registered.
     * The icon is hidden when the ad has none, and the image is filled only when the ad has at
     * least one image.
     */
    public static void populateAdView(UnifiedNativeAd name, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(name.getHeadline());
        ((TextView) adView.getBodyView()).setText(name.getBody());
        ((Button) adView.getCallToActionView()).setText(name.getCallToAction());

        if (name.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(name.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = name.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(name);

    }
   /**
    * Finds the roots of removable volumes: each external files dir other than the primary one is
    * cut at "/Android/data". For example, "/storage/ABCD-1234/Android/data/pkg/files/external"
    * gives "/storage/ABCD-1234". When no volume is found, one fixed fallback path is returned.
    */
   static private String[] getStorageRoots(Context context) {
       List<String> lst = new ArrayList<>();
       if (Build.VERSION.SDK_INT >= 19) {
           for (File file : context.getExternalFilesDirs("external")) {
               if (file != null && ( ! file.equals(context.getExternalFilesDir("external")))) {
                   int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                   if (index >= 0) {
                       String path = file.getAbsolutePath().substring(0, index);
                       try {
                           // If canonicalizing fails, the uncut substring is kept as it is.
                           path = new File(path).getCanonicalPath();
                       } catch (IOException e) {
                       }
                       lst.add(path);
                   }
               }
           }
       }
       if (lst.isEmpty()) {
           lst.add("/storage/sdcard1");
       }
       String[] roots = new String[lst.size()];
       return lst.toArray(roots);
   }
    /**
     * Returns the first root that prefixes the file's canonical path, or null when none matches or
     * the path cannot be resolved.
     */
    private static String getStorageRootForFile(File file, Context context) {
        String[] potentialRoots = getStorageRoots(context);
        try {
            for (int ii = 0; ii < potentialRoots.length; ++ii) {
                if (file.getCanonicalPath().startsWith(potentialRoots[ii])) {
                    return potentialRoots[ii];
                }
            }
        } catch (IOException e) {
            // file.getCanonicalPath() failed
        }
        return null;
    }

    /**
     * Maps a file to a DocumentFile under the tree URI stored as "URI" in the default preferences,
     * creating missing segments on the way. On API 19 and lower, a plain file wrapper is returned.
     * It returns null when the file is on no known root, its path cannot be resolved, or no tree
     * URI is stored.
     */
    public static androidx.documentfile.provider.DocumentFile getDocumentFileForPath(File file, boolean lastPartIsNewFile, Context mContext) {
        if (Build.VERSION.SDK_INT <= 19) {
            return androidx.documentfile.provider.DocumentFile.fromFile(file);
        }

        String relativePath = null;
        boolean fileInRootPath = false;

        // Get root and relative path for this File, find a matching
        // pair in preferences.
        String storagePathRoot = getStorageRootForFile(file, mContext);
        if (storagePathRoot == null) {
            return null;
        }

        try {
            String canonicalPath = file.getCanonicalPath();
            if ( ! storagePathRoot.equals(canonicalPath)) {
                // For example, root "/storage/X" and path "/storage/X/Movies/a.mp4" give
                // "Movies/a.mp4"; the + 1 skips the separator.
                relativePath = canonicalPath.substring(storagePathRoot.length() + 1);
            } else {
                fileInRootPath = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            // Any other failure in this step treats the file as the root itself, so the tree
            // document is returned.
            fileInRootPath = true;
        }

        // Get the DocumentFile that persists access for the root path.
        String uriString = PreferenceManager.getDefaultSharedPreferences(mContext).getString("URI", null);
        Uri treeUri = null;
        if (uriString != null) {
            treeUri = Uri.parse(uriString);
        }
        if (treeUri == null) {
            return null;
        }

        androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(mContext, treeUri);
        if (fileInRootPath) {
            return documentFile;
        }

        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            androidx.documentfile.provider.DocumentFile nextDocumentFile = documentFile.findFile(parts[i]);
            if (nextDocumentFile == null) {
                // Missing segments before the last, or every missing segment when
                // lastPartIsNewFile is true, become directories; only a missing last segment
                // otherwise becomes a file.
                if ((i < parts.length - 1) || lastPartIsNewFile) {
                    nextDocumentFile = documentFile.createDirectory(parts[i]);
                } else {
                    nextDocumentFile = documentFile.createFile("image", parts[i]);
                }
            }
            documentFile = nextDocumentFile;
        }

        return documentFile;
    }

    /**
     * Does nothing for a null path. When no tree document exists, it falls back to a plain file
     * document, so a scan request is still sent.
     */
    public static void scanSavedFile(String filePath, Context context) {

        if (filePath != null) {
            androidx.documentfile.provider.DocumentFile treeDocument = getDocumentFileForPath(new File(filePath), false, context);
            androidx.documentfile.provider.DocumentFile document = treeDocument != null ? treeDocument : androidx.documentfile.provider.DocumentFile.fromFile(new File(filePath));
            Uri savedUri = document.getUri();
            scanMediaFile(savedUri, context);

        }
    }

    private static void scanMediaFile(Uri uri, Context mContext) {

        // Sends the media scanner broadcast for the URI built above.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);

        mContext.sendBroadcast(scanIntent);

    }


    /**
     * The activity finishes only when File.delete returns true; a failed delete closes the dialog
     * and changes nothing.
     */
    private void showDeleteDialog(String path) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to Delete");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File file = new File(path);
                if (file.delete()) {

                    finish();
                    Toast.makeText(Video_player_activity.this, "Delete sucessfully", Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
    /**
     * Shows the rating dialog with one chance in four, and only while the "rate_now" count is
     * still 0. Either submit path counts the rating; only ratings above 3 open the store listing.
     */
    private void showRatingDialog() {
        ratingPrefs = getApplicationContext().getSharedPreferences("rating_dialog", MODE_PRIVATE);
        int MIN = 0;
        int MAX = 4;
        // nextInt(4) gives 0 to 3, and only 1 shows the dialog.
        int randomNum = new Random().nextInt(MAX - MIN) + MIN;
        // Once any rating is submitted, the stored count is 1 or more and the dialog never shows
        // again.
        if (randomNum == 1 && getRatingCount("rate_now") < 1) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_rate_gallery);
            final RatingBar rating = (RatingBar) dialog.findViewById(R.id.iv_rate_us);
            final ImageView angryImage = (ImageView) dialog.findViewById(R.id.angry_image);
            TextView tvcancel = (TextView) dialog.findViewById(R.id.tvCancel);
            final TextView tvRate = (TextView) dialog.findViewById(R.id.tvRate);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            tvcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // A rating of 0 keeps the submit text in the primary color; tvRate is enabled
                    // only by a positive rating.
                    if (ratingBar.getRating() <= 0) {
                        angryImage.setImageResource(R.drawable.angry);
                        tvRate.setTextColor(getResources().getColor(R.color.colorPrimary));

                    } else {
                        tvRate.setTextColor(getResources().getColor(R.color.white));
                        tvRate.setEnabled(true);
                    }
                    // The face is picked by the first threshold reached; for example, 2.5 is above
                    // 2 and at most 3, so it shows happy_good.
                    if (ratingBar.getRating() <= 1) {
                        angryImage.setImageResource(R.drawable.angry);
                    } else if (ratingBar.getRating() <= 2) {
                        angryImage.setImageResource(R.drawable.sad);
                    } else if (ratingBar.getRating() <= 3) {
                        angryImage.setImageResource(R.drawable.happy_good);
                    } else if (ratingBar.getRating() <= 4) {
                        angryImage.setImageResource(R.drawable.happyyily);
                    } else if (ratingBar.getRating() == 5) {
                        angryImage.setImageResource(R.drawable.vey_happy);
                    }

                }
            });

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float getRating = rating.getRating();
                // Submitting with no stars shows a toast and keeps the dialog open.
                if (getRating == 0) {
                    Toast.makeText(Video_player_activity.this, "Please select rating stars", Toast.LENGTH_SHORT).show();
                } else {
                    if ((getRating <= 3) && (getRating > 0)) {
                        dialog.dismiss();
                        rateCount = getRatingCount("rate_now") + 1;
                        putRatingCount("rate_now", rateCount);
                        Toast.makeText(Video_player_activity.this, "Thanks For Rating...", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        rateCount = getRatingCount("rate_now") + 1;
                        putRatingCount("rate_now", rateCount);
                        String packagename = getPackageName();
                        // Builds a VIEW intent for this app's store listing from getPackageName();
                        // when no app can open it, ActivityNotFoundException is caught below and a
                        // toast is shown.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packagename));
                        try {
                            Toast.makeText(Video_player_activity.this, "Thanky For Good Rating...", Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                        } catch (ActivityNotFoundException localActivityNotFoundException) {
                            Toast.makeText(Video_player_activity.this, "Not found app ", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

            // Clearing the flag stops DownloadTask from calling this method again while the flag
            // stays false.
            Splash_act.dataReady = false;
            dialog.show();
        }
    }


    @Override
    public void n(z0 timeline, int reason) {
        o0.j(this, timeline, reason);
    }

    /**
     * Resumes the current player when the user comes back to the screen; onPause paused it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }
    @Override
    public void B(z0 timeline, Object manifest, int reason) {

    }
    /**
     * Pauses playback and releases the wake lock while the screen is in the background. Pending
     * scroll callbacks are removed only if one was posted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        wakeLock.release();
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already holds it on the first resume.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
    @Override
    public void d(int playbackState) {
        o0.d(this, playbackState);
    }

    @Override
    public void e(boolean isLoading) {
    }

    @Override
    public void g(int repeatMode) {
    }

    /**
     * The wake lock is checked first because onPause has usually released it already, and
     * releasing a lock that is not held throws a RuntimeException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void P(boolean isLoading) {
        o0.a(this, isLoading);
    }

    @Override
    public void l() {
    }

    @Override
    public void u(boolean isLooping) {
    }

    @Override
    public void j(a0 error) {
    }

    /**
     * State 2 shows the loading indicator and state 3 hides it. State 4 moves on to the next item
     * and finishes the activity past the last one.
     */
    @Override
    public void y(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 2:
                loadingIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingIndicator.setVisibility(View.GONE);
                break;
            case 4:
                isPlaybackEnded = false;
                if (!isPlaybackEnded) {
                    // For example, at currentPosition 4 this scrolls to 5; if videoList holds 5
                    // items, 5 equals its size and the activity finishes.
                    scrollToPositionAndFinish(currentPosition + 1);
                }
                break;
        }
    }



    @Override
    public void J(TrackGroupArray trackGroupArray, com.google.android.exoplayer2.trackselection.g_2 trackSelectionArray) {
    }

    @Override
    public void c(m0 playbackParameters) {
    }

    @Override
    public void Z(int shuffleModeEnabled) {
    }

    /**
     * Waits 150 ms, then scrolls to position. A position equal to the list size means there is no
     * item left, so the activity closes.
     */
    public void scrollToPositionAndFinish(final int position) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                recyclerView.smoothScrollToPosition(position);
                if (videoList.size() == position) {

                    finish();
                }
            }
        }, 150);
    }

    /**
     * Hands this listener to J and calls y0 on the current player, before playVideo replaces the
     * player field with a new one; the field itself is left set.
     */
    public void releasePlayerView() {
        y0 exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.J(this);
            this.player.y0();
        }
    }

    /**
     * Last page number loaded: 0 by default, or the intent value for online lists. fetchVideos
     * increments it before each request.
     */
    int currentPage = 0;
    /**
     * Sent as the category argument of every online page request made from this screen.
     */
    String indexNumber = "0";

    /**
     * currentPage is incremented before the request, and TokenCallback then asks for that new
     * page. isLoading is cleared by VideoListCallback on a 200 response; a failed or non-200
     * request clears it, hides the indicator and steps currentPage back (TokenCallback.undoLoad).
     */
    public void fetchVideos(boolean isLoadMore) {
        // Shown here and hidden by VideoListCallback or by TokenCallback.undoLoad.
        loadingIndicator.setVisibility(View.VISIBLE);
        ((RequestBuilder) com.bumptech.glide.Glide.with(Video_player_activity.this).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside()).into(loadingIndicator);
        isLoading = true;

        retrofit2.Call<tokenclass> call = APIClient.getClient().getStatusToken();

        // Incremented before the token request, so TokenCallback reads the new number; on failure
        // undoLoad steps it back.
        currentPage++;

        call.enqueue(new TokenCallback(this, isLoadMore));
    }

    /**
     * Builds a new player for the item at position, which must be a valid index whose view is laid
     * out, and makes it the item the toolbar buttons act on. Gallery items play their local path.
     * Online items play the saved copy when present and otherwise stream from the URL.
     */
    public void playVideo(int position) {
        // The new item starts playing, so a pause of the previous item no longer holds.
        isPaused = false;

        // Gallery items play their file path through the same cache-backed factory as online
        // items.
        if (Video_player_activity.galleryMode) {
            WAStatus_gallery currentWAStatus = (WAStatus_gallery) videoList.get(position);
            y0 exoPlayer;
            mediaSourceFactory = new com.google.android.exoplayer2.i1.g0.g_2((com.google.android.exoplayer2.i1.g0.u) MyApplication.simpleCache, new s(this, k0.T(this, "Hello India")), 2);
            exoPlayer = new y0.b(this).a();
            exoPlayer.w0(new com.google.android.exoplayer2.source.s.a(mediaSourceFactory).a(Uri.parse(currentWAStatus.getFilePath())));
            // The toolbar title and videoUri follow the playing item, so the toolbar buttons act
            // on it.
            toolbarTitle.setText(currentWAStatus.getFileName());
            currentVideoUrl = currentWAStatus.getFilePath();
            videoUri = currentVideoUrl;
            adapter.notifyDataSetChanged();
            exoPlayer.C0(2);
            exoPlayer.H(this);
            View view = layoutManager.findViewByPosition(position);

            PlayerView playerView = (PlayerView) view.findViewById(R.id.exoplayerView);
            playerView.setPlayer(exoPlayer);
            playerView.setUseController(false);
            ImageView imagethumb = (ImageView) view.findViewById(R.id.imagethumb);
            thumbCard = (CardView) view.findViewById(R.id.imagethumbframe);
            playFrame = (FrameLayout) view.findViewById(R.id.playframe);
            playPauseButton = (ImageView) view.findViewById(R.id.playpause);
            // The play overlay starts hidden for the new item; pause and resume swap its icon
            // through playPauseButton.
            playFrame.setVisibility(View.GONE);

            final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            thumbCard.startAnimation(myAnim);
            com.bumptech.glide.Glide.with(this).load(currentWAStatus.getFilePath()).into(imagethumb);
            exoPlayer.L(true);

            // Stored only after setup, so pausePlayer and resumePlayer reach the new player from
            // here on.
            player = exoPlayer;

        } else {
            // The overlay only signals the missing network; the player below is still built and
            // started.
            if (!isNetworkAvailable()) {
                noInternetLayout.setVisibility(View.VISIBLE);
            } else {
                noInternetLayout.setVisibility(View.GONE);
            }
            // Tapping the overlay replays currentPosition once the network is back and hides the
            // overlay, or keeps it shown otherwise.
            noInternetLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!isNetworkAvailable()) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    } else {
                        playVideo(currentPosition);
                        noInternetLayout.setVisibility(View.GONE);


                    }
                }
            });
            // The online branch expects Product items, which holds when galleryMode is false.
            Product currentWAStatus = (Product) videoList.get(position);

            toolbarTitle.setText(currentWAStatus.getTitle());
            currentVideoUrl = currentWAStatus.getVideo();
            videoUri = currentVideoUrl;

            // For example, the title "x/love" looks for "love.mp4" in Splash_act.saveDirectory.
            File savefile = new File(Splash_act.saveDirectory + baseFileName(currentWAStatus.getTitle()) + ".mp4");

            // Play the downloaded copy when present, otherwise stream it
            String pathvideo1 = "";
            // A saved copy found by title is played from disk, so downloaded videos play without a
            // network.
            if (savefile.exists()) {
                pathvideo1 = savefile.getAbsolutePath();
            } else {
                pathvideo1 = currentWAStatus.getVideo();

            }
            // A new factory is built for this item, as in the gallery branch.
            mediaSourceFactory = new com.google.android.exoplayer2.i1.g0.g_2((com.google.android.exoplayer2.i1.g0.u) MyApplication.simpleCache, new s(this, k0.T(this, "Hello India")), 2);
            y0 exoPlayer1 = new y0.b(this).a();

            exoPlayer1.w0(new com.google.android.exoplayer2.source.s.a(mediaSourceFactory).a(Uri.parse(pathvideo1)));
            exoPlayer1.C0(2);
            exoPlayer1.H(this);


            adapter.notifyDataSetChanged();
            // Needs the item view to be laid out; the scroll listener calls this only after the
            // offset reaches the item.
            View view1 = layoutManager.findViewByPosition(position);
            PlayerView playerView1 = (PlayerView) view1.findViewById(R.id.exoplayerView);
            ImageView imagethumb1 = (ImageView) view1.findViewById(R.id.imagethumb);
            // The thumbnail is drawn from the item's thumb URL behind the player and zoomed in
            // with the card animation.
            com.bumptech.glide.Glide.with(this).load(currentWAStatus.getThumb()).into(imagethumb1);
            thumbCard = (CardView) view1.findViewById(R.id.imagethumbframe);
            final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            thumbCard.startAnimation(myAnim);
            playerView1.setPlayer(exoPlayer1);

            exoPlayer1.L(true);

            player = exoPlayer1;
            playerView1.setUseController(false);
            playFrame = (FrameLayout) view1.findViewById(R.id.playframe);
            playPauseButton = (ImageView) view1.findViewById(R.id.playpause);
            playFrame.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the last path segment of name, so "a/b/c" gives "c"; null stays null.
     */
    private static String baseFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Clearing the field makes a second call do nothing, and makes pausePlayer and resumePlayer
     * skip.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.y0();
            this.player = null;
        }
    }

    /**
     * Item-button variant of the toolbar share. Status files are shared from their path. Online
     * items are shared from the title-named copy, or downloaded first, with isShareAction already
     * true from the click handler.
     */
    public void prepareShare(String uri, String name) {
        if (isStatusVideo == true) {

            shareVideo(uri);
        } else {
            downloadDialog = new Dialog(this, R.style.AppBottomSheetDialogTheme);
            downloadDialog.requestWindowFeature(1);
            downloadDialog.setCancelable(false);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setLayout((int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.8d), (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.35d));
            downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
            percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);
            ImageView imageView = (ImageView) downloadDialog.findViewById(R.id.downloading);
            ((RequestBuilder) com.bumptech.glide.Glide.with(Video_player_activity.this).load(R.drawable.downloadingg).placeholder(R.drawable.downloadingg).centerInside()).into(imageView);
            closeIcon = (ImageView) downloadDialog.findViewById(R.id.closeicon);
            File savefile = new File(FileUtils.getSavePath(baseFileName(name) + ".mp4"));


            MediaScannerConnection.scanFile(this, new String[]{savefile.toString()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    scannedUri = path;
                }
            });
            if (savefile.exists()) {
                shareVideo(savefile.toString());
            } else {
                new DownloadTask(this, downloadDialog, uri, savefile.toString()).execute(new Void[0]);

            }

        }
    }

    /**
     * True only when an active network exists and reports both available and connected; any
     * exception counts as offline.
     */
    public boolean isNetworkAvailable() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps the file in a FileProvider URI so the receiving app can read it. Any exception, for
     * example a path outside the provider's configured roots, is caught and only printed, so no
     * chooser appears.
     */
    private void shareVideo(String uri) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // The share text carries a fixed message and the app's store listing address.
            share.putExtra(Intent.EXTRA_TEXT, "Free and Latest Status Downloader " + "https://play.google.com/store/apps/details?id=" + "com.dalnenia.shortvideostatus" + "\n\n");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Video_player_activity.this, "com.dalnenia.shortvideostatus.videostatusmaker.FileProvider", new File(uri)));
            startActivity(Intent.createChooser(share, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a native banner ad into nativeAdLayout. If it fails to load, an AdMob native ad is
     * put into adFrame instead.
     */
    public void loadFacebookBannerAd() {
        final NativeBannerAd bannerAd = new NativeBannerAd(this, Splash_act.facebookBannerAdUnit);
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adLayout.setBackgroundResource(R.drawable.ads_bg);

                // Unregister last ad
                bannerAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(Video_player_activity.this);
                // Inflated without attaching to the parent, then added by hand, so the ad layout's
                // own parameters apply.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_small, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                // Add the AdOptionsView
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(Video_player_activity.this, bannerAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView adUiTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView adUiSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView adUiAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button adCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                // The call-to-action button stays in the layout but turns invisible when the ad
                // has no call to action.
                adCallToAction.setText(bannerAd.getAdCallToAction());
                adCallToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                adUiTitle.setText(bannerAd.getAdvertiserName());
                adUiSocialContext.setText(bannerAd.getAdSocialContext());
                sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adUiTitle);
                clickableViews.add(adCallToAction);

                // Only the title and the call-to-action button respond to clicks; the icon is
                // passed as the ad's icon view.
                bannerAd.registerViewForInteraction(adView, adUiAdIcon, clickableViews);


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob native ad
                loadAdmobNativeAd(Video_player_activity.this, adFrame);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        bannerAd.loadAd();
    }


    /**
     * Stops playback and shows the play icon. isPaused is set here only when an item view was
     * bound; the playframe handler sets it itself either way.
     */
    private void pausePlayer() {
        if (player != null) {
            player.L(false);
            player.y();
            if (playPauseButton != null) {
                isPaused = true;
                playPauseButton.setImageResource(R.drawable.ic_play); // Change to play icon
            }
        }
    }
    /**
     * Mirror of pausePlayer: restarts playback and shows the pause icon when an item view was
     * bound.
     */
    private void resumePlayer() {
        if (player != null) {
            player.L(true);
            player.y();
            if (playPauseButton != null) {
                isPaused = false;
                playPauseButton.setImageResource(R.drawable.ic_pause); // Change to pause icon
            }
        }
    }

    /**
     * Loads a unified native ad into frameLayout, replacing its content, and switches the ad
     * background. A failed load is ignored and leaves the container as it was.
     */
    private void loadAdmobNativeAd(final Activity activity, final FrameLayout frameLayout) {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(activity, Splash_act.nativeBannerImageAdUnit);
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                adLayout.setBackgroundResource(R.drawable.round_white);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.googlenative_small, null);
                populateAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }



    /**
     * Downloads fileUrl to filePath off the main thread while the dialog shows the percentage. The
     * constructor pauses playback, and onPreExecute shows the dialog and wires its close icon to
     * cancel. onPostExecute then reports the result and, depending on isShareAction, shares the
     * file or may ask for a rating.
     */
    public class DownloadTask extends AsyncTask<Void, String, Void> {
        Context context;
        String filePath;
        String fileUrl;
        Dialog progressDialog;
        /**
         * Reset to true in onPreExecute; only the catch block in doInBackground sets it false.
         */
        boolean downloadSucceeded = true;
        /**
         * Set from the close icon on the main thread and checked after each read in the copy loop.
         */
        boolean cancelled;

        public DownloadTask(Context context, Dialog progressDialog, String fileUrlArg, String filePathArg) {
            pausePlayer();
            this.progressDialog = progressDialog;
            this.fileUrl = fileUrlArg;
            this.context = context;
            this.filePath = filePathArg;


        }

        /**
         * Takes effect at the next loop pass, which closes the streams and deletes the partial
         * file.
         */
        public void cancel() {
            this.cancelled = true;

        }

        @Override
        protected Void doInBackground(Void... params) {
            BufferedInputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(this.fileUrl);

                // This connection is used only for the content length; the data is read through a
                // second stream from url.openStream.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // -1 when the server sends no length; progress is then not published.
                int lenghtOfFile = conexion.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);

                File fileSave = new File(this.filePath);
                if (fileSave.exists()) {
                    fileSave.createNewFile();
                }

                output = new FileOutputStream(this.filePath);

                // Copies 1024 bytes at a time through an 8192-byte buffered stream.
                byte[] data = new byte[1024];
                long total = 0;

                while (true) {
                    int count = input.read(data);
                    // End of stream and cancel share one exit that flushes and closes both
                    // streams, so the file is complete, or deleted when cancelled.
                    if (count == -1 || this.cancelled) {
                        output.flush();
                        output.close();
                        input.close();
                        if (this.cancelled) {
                            FileUtils.deleteFile(new File(this.filePath));
                        }
                        return null;
                    } else {
                        total += (long) count;
                        // The percentage uses long math, since 100 * 30,000,000 bytes would pass
                        // the int limit. For example, 5,000,000 of 20,000,000 bytes gives 25. An
                        // unknown length (-1, or 0) shows no percentage.
                        if (lenghtOfFile > 0) {
                            publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) lenghtOfFile)))});
                        }
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or a write error, ends up here and is reported
                // in onPostExecute. Like a cancel, it leaves no partial file behind.
                this.downloadSucceeded = false;
                org.apache.commons.io.IOUtils.closeQuietly(input);
                org.apache.commons.io.IOUtils.closeQuietly(output);
                FileUtils.deleteFile(new File(this.filePath));
            }
            return null;

        }

        @Override
        public void onPostExecute(Void result) {

            // On failure the dialog is closed and a toast shown; no scan, share or rating follows.
            if (!this.downloadSucceeded) {
                Dialog dialog = this.progressDialog;
                if (dialog != null && dialog.isShowing()) {

                    this.progressDialog.dismiss();
                }
                Toast.makeText(this.context, "Can't download", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (this.progressDialog != null) {

                        if (this.progressDialog.isShowing()) {
                            this.progressDialog.dismiss();
                        }
                    }
                } finally {
                    // Cleared in finally, so the task never dismisses the same dialog twice.
                    this.progressDialog = null;
                }
                // After a cancel the dialog is already gone, so there is no toast, scan or rating.
                if (!this.cancelled) {
                    downloadProgress.setProgress(0);

                    Toast.makeText(Video_player_activity.this, "Download sucessfully", Toast.LENGTH_SHORT).show();
                    scanSavedFile(Video_player_activity.this.scannedUri, Video_player_activity.this);
                    adapter.notifyDataSetChanged();

                    // A rating is offered only for plain downloads, and only while
                    // Splash_act.dataReady is true.
                    if(isShareAction == false && Splash_act.dataReady) {

                        showRatingDialog();
                    }
                }

                if (isShareAction == true) {
                    if (!this.cancelled) {
                        // Shares the path from the scan callback set before the download started.
                        shareVideo(Video_player_activity.this.scannedUri);
                    }
                }
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // values[0] is the whole percentage string built in doInBackground, for example "25".
            downloadProgress.setProgress(Integer.parseInt(values[0]));
            percentageText.setText("" + Integer.parseInt(values[0]) + " %");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog passed to the constructor is shown only now, just before the download
            // runs.
            this.progressDialog.show();
            this.downloadSucceeded = true;
            // closeIcon is the one from the dialog that was built last, which is the dialog this
            // task shows.
            Video_player_activity.this.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                    DownloadTask.this.progressDialog.dismiss();
                }
            });
        }
    }
}
