/*
 * Shows a vertically snapping list of videos fetched page by page from a remote API, and plays
 * whichever item fills the screen. Scrolling drives the screen: onScrolled works out the item
 * index from the scroll offset and rebinds a new player to it, and near the end of the list it
 * calls loadVideos, which hands off to TokenCallback and then VideoPageCallback to grow
 * productList and feed the adapter. Item taps route through the adapter listener to share,
 * download, delete or toggle playback, and remote downloads run in DownloadTask, which afterwards
 * may share the file or offer a rating prompt. Static helpers map a file to a DocumentFile under a
 * stored tree URI and broadcast a media scan. Paging state (isLoading, isLastPage,
 * currentPageNumber, totalPages, pageSize) is read by the scroll listener and written by
 * loadVideos and the two callbacks.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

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
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.i1.g0.g_2;
import com.google.android.exoplayer2.i1.g0.u;
import com.google.android.exoplayer2.i1.s;
import com.google.android.exoplayer2.j1.k0;
import com.google.android.exoplayer2.m0;
import com.google.android.exoplayer2.o0;
import com.google.android.exoplayer2.p0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.y0;
import com.google.android.exoplayer2.z0;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Product;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;
import com.dalnenia.shortvideostatus.videostatusmaker.MyApplication;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.MainActivity;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.adapter.WatchVideoAdapter;
import com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as the listener of each player it builds, so the p0.a callbacks below arrive
 * here; only y reacts to its arguments.
 */
public class VideoListFragment extends Fragment implements p0.a {

    
    /**
     * Flipped by taps on the play frame, and by pausePlayer/resumePlayer only when a play/pause
     * button is bound; it decides whether the next tap pauses or resumes.
     */
    public static boolean isPlayerPaused;
    /**
     * Set by each item click: true for WAStatus_gallery items, whose value is a local file path,
     * false for Product items, whose value is a remote URL. downloadAndShare and downloadVideo
     * branch on it.
     */
    public static boolean isStatusSource;
    /**
     * Always the Product's remote URL, even when bindVideoItem plays a local copy of the file.
     */
    public static String currentVideoUrl;

    

    /**
     * Static, so it holds the player built by the most recent bindVideoItem for every instance;
     * pause, resume, release and attachPlayerListener all act on it, and releasePlayer sets it
     * back to null.
     */
    public static y0 player;
    ImageView thumbnailView;

    CardView thumbFrame;
    /**
     * Rebuilt on every bind around the shared cache from MyApplication.
     */
    g_2 mediaSourceFactory;

    /**
     * The "rating_dialog" preferences file; its rate_now counter decides whether showRateDialog
     * may appear.
     */
    SharedPreferences ratingPrefs;
    private SharedPreferences.Editor prefsEditor;

    ImageView playPauseButton;
    Handler handler;
    Runnable progressRunnable;
    /**
     * Only ever written, with false, in the y callback.
     */
    public static boolean isVideoEnded;
    PlayerView playerView;
    /**
     * An ImageView showing an animated drawable through Glide, made visible while a page loads or
     * while playbackState 2 is reported.
     */
    ImageView progressBar;
    FrameLayout  downloadButton;

    FrameLayout shareButton;
    RelativeLayout addContainer;
    /**
     * The dialog and its widgets below are replaced by each new download or share request;
     * DownloadTask writes progress into whichever ones are current when it runs.
     */
    Dialog downloadDialog;
    /**
     * Filled only by the media-scan callback in downloadAndShare and downloadVideo;
     * DownloadTask.onPostExecute scans and shares this value.
     */
    private String downloadedPath;
    ProgressBar downloadProgress;
    TextView percentageText;
    ImageView closeButton;
    TextView  titleText;




    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    WatchVideoAdapter adapter;

    LinearLayout swipeLayout;


    FrameLayout frameAnimLayout;
    LinearLayout noInternetLayout;
    /**
     * Starts at -1 so the first onScrolled, which computes index 0, counts as a change and binds
     * the first item.
     */
    int currentItem = -1;

    /**
     * True from loadVideos until VideoPageCallback stores a page or undoLoad runs; while true, the
     * scroll listener does not start another load.
     */
    boolean isLoading;
    /**
     * Records per page from the last reply; the scroll listener loads more only once the list
     * holds at least this many items.
     */
    int pageSize;
    /**
     * Set when totalPages equals currentPageNumber after a page arrives, which stops further
     * scroll loads.
     */
    boolean isLastPage;
    int totalPages;
    /**
     * Chooses what a finished DownloadTask does: true shares the file, false may show the rating
     * prompt.
     */
    public boolean isSharing =false;

    /**
     * Every page is appended here in arrival order, and bindVideoItem indexes it by adapter
     * position, so both must stay in the same order.
     */
    ArrayList<Product> productList=new ArrayList<>();
    /**
     * Read from the launching intent's "position" extra, defaulting to 0.
     */
    int startPosition=0;
    SharedPreferences prefs = null;
    /**
     * 0 before any load. loadVideos raises it before the token arrives, so the first request asks
     * for page 1, and undoLoad lowers it again when a request fails.
     */
    int currentPageNumber = 0;


    /**
     * Ensures the first page load starts only once per fragment instance, even though initViews
     * resets the other paging fields each time it runs.
     */
    private boolean isFirstPageLoaded = false;


    @Override
    public void onPause() {
        super.onPause();
        
        // isPaused keeps bindVideoItem from calling L(true) on a player it builds while the
        // fragment is paused.
        isPaused = true;
        pausePlayer();

        // The null check skips removal when no runnable is held.
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Called from onScrolled just before bindVideoItem replaces the static player, so it acts on
     * the previous player; before the first bind player is null and nothing happens.
     */
    public void attachPlayerListener() {
        if (player != null) {
            
            player.J(this);
            player.y0(); 
        }
    }


    /**
     * Both parameters are ignored and the arguments bundle stays empty.
     */
    public static VideoListFragment newInstance(String uri, String title) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_player_activity, container, false);
       
        addContainer = view.findViewById(R.id.rel_add);
        addContainer.setVisibility(View.GONE);
        
        // Resets the static galleryMode and isStatusVideo flags on Video_player_activity to false,
        // because this fragment reuses that activity's layout.
        Video_player_activity.galleryMode = false;
        Video_player_activity.isStatusVideo = false;
        ImageView backHome = view.findViewById(R.id.backhome);
        backHome.setVisibility(View.GONE);
        ratingPrefs = getActivity().getSharedPreferences("rating_dialog", Context.MODE_PRIVATE);
        noInternetLayout =view.findViewById(R.id.nointernet);
        initViews(view);

        return view;
    }


    /**
     * Wires the views, shows the first-run swipe hint, builds the adapter and scroll listener,
     * scrolls to startPosition and starts the first page load. Each later page comes from the
     * scroll listener.
     */
    public void initViews(View view) {
       
        progressBar = view.findViewById(R.id.progressBar);
        com.bumptech.glide.Glide.with(this).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside().into(progressBar);
        playerView = view.findViewById(R.id.exoplayerView);
        recyclerView = view.findViewById(R.id.recylerview);
        swipeLayout = view.findViewById(R.id.swip_lin);
        frameAnimLayout = view.findViewById(R.id.frameanim);
        prefs = getActivity().getSharedPreferences("com.dalnenia.shortvideostatus.videostatusmaker", Context.MODE_PRIVATE);
        // The flag is committed synchronously at once, so the swipe hint appears only on the first
        // run; it hides itself after 3000 ms.
        if (prefs.getBoolean("firstrun", true)) {
            prefs.edit().putBoolean("firstrun", false).commit();
            frameAnimLayout.setVisibility(View.VISIBLE);
            ImageView imageAnim = view.findViewById(R.id.swipeanimation);

           
            com.bumptech.glide.Glide.with(this).load(R.drawable.swipeup).placeholder(R.drawable.swipeup).centerInside().into(imageAnim);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameAnimLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }

        downloadButton = view.findViewById(R.id.downloadbutton);
        titleText = view.findViewById(R.id.toolbar);
        shareButton = view.findViewById(R.id.share_btn);

        startPosition = getActivity().getIntent().getIntExtra("position",0);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Snapping stops the list on one whole item, which lets the scroll listener treat offset
        // divided by height as an item index.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        Video_player_activity.downloadShow = false;

        // The adapter starts empty; VideoPageCallback supplies data through setData or addData.
        adapter =new WatchVideoAdapter(getActivity(),new ArrayList<Product>(), new WatchVideoAdapter.OnItemClickListener() {
            @Override
            public void onProductClick(int position, Product wallpaper, View view) {
                // Routes by the id of the tapped view. Share sets isSharing true and download sets
                // it false, and Product items are always treated as remote (isStatusSource false).
                if (view.getId() == R.id.share_btn) {
                    isSharing = true;
                    isStatusSource = false;
                    downloadAndShare(wallpaper.getVideo(), wallpaper.getTitle());

                } else if (view.getId() == R.id.downloadbutton) {
                    isSharing = false;
                    isStatusSource = false;
                    downloadVideo(wallpaper.getVideo(), wallpaper.getTitle());
                } else if (view.getId() == R.id.playframe) {
                    // Toggles on isPlayerPaused; pausePlayer and resumePlayer may set the flag
                    // too, so both paths leave it consistent with the icon.
                    if (isPlayerPaused) {
                        isPlayerPaused = false;

                        resumePlayer();
                    } else {
                        pausePlayer();
                        isPlayerPaused = true;
                    }
                }
            }

            @Override
            public void onStatusClick(int position, WAStatus_gallery status, View view) {
                if (view.getId() == R.id.share_btn) {
                    isSharing = true;
                    isStatusSource = true;
                    downloadAndShare(status.getFilePath(), status.getFileName());

                } else if (view.getId() == R.id.downloadbutton) {
                    isSharing = false;
                    isStatusSource = true;
                    downloadVideo(status.getFilePath(), status.getFileName());
                } else if (view.getId() == R.id.deletebutton) {
                    confirmDelete(status.getFilePath());
                } else if (view.getId() == R.id.playframe) {
                    if (isPlayerPaused) {
                        isPlayerPaused = false;

                        resumePlayer();
                    } else {
                        pausePlayer();
                        isPlayerPaused = true;
                    }
                }
            }
        });
        adapter.setHasStableIds(true);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                    // Index of the screen-sized item at the current offset, e.g. height 1920 and
                    // offset 3840 give item 2.
                    int screenSize = recyclerView.getHeight();
                    int scrollOffset = recyclerView.computeVerticalScrollOffset();
                    int newPosition = scrollOffset / screenSize;

                // Pagination
                int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Example: pageSize 10, ten items loaded, first visible position 9 and one visible
                // child give 1 + 9 >= 10, so a load starts when nothing is loading and the last
                // page is not reached.
                boolean moreVideo = !isLoading && !isLastPage;
                    boolean lastvideo = (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;

                    boolean firstvideo = firstVisibleItemPosition >= 0;

                    boolean totalIsMoreThanVisible = totalItemCount >= pageSize;

                boolean canLoadMore = firstvideo && lastvideo && totalIsMoreThanVisible && moreVideo;

                // Also requires that the last known page count is not below the current page, e.g.
                // totalPages 5 with currentPageNumber 2 lets page 3 load.
                if (canLoadMore && totalPages >= currentPageNumber) {
                    loadVideos(false);
                }
                    // Rebinds only when the index changes, so scrolling within one item does not
                    // rebuild the player.
                    if (newPosition != currentItem) {
                        currentItem = newPosition;
                        attachPlayerListener();
                        bindVideoItem(currentItem);
                    }

            }
        });
        recyclerView.scrollToPosition(startPosition);

        // Paging restarts from page 0 on each initViews, though only the first call on this
        // instance actually loads.
        isLastPage = false;
        isLoading = false;
        currentPageNumber = 0;

        if (!isFirstPageLoaded) {
            isFirstPageLoaded = true;
            loadVideos(true);
        }
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    /**
     * Returns 0 when the key is missing, so rate_now counts from 0.
     */
    public int getIntPref(String key) {
        return this.ratingPrefs.getInt(key, 0);
    }

    /**
     * Commits synchronously, so a following getIntPref sees the new value.
     */
    public void saveIntPref(String key, int value) {
        this.prefsEditor = this.ratingPrefs.edit();
        this.prefsEditor.putInt(key, value);
        this.prefsEditor.commit();
    }

    int rateCount = 0;

    /**
     * Any exception, such as a missing activity, reads as offline.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            return ni != null && ni.isAvailable() && ni.isConnected();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Shows or hides the offline overlay, picks the product at position, prefers a local copy of
     * its video over the remote URL, builds a new player for it, registers this fragment, and
     * attaches the player to that item's PlayerView. The position must index productList and its
     * item view must be attached, because findViewByPosition returns null otherwise.
     */
    public void bindVideoItem(int position) {
       
        if (!isNetworkAvailable()){
            noInternetLayout.setVisibility(View.VISIBLE);
        }else {
            noInternetLayout.setVisibility(View.GONE);
        }
        // Tapping the overlay retries the bind for currentItem once the network is back, and keeps
        // the overlay up while still offline.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    noInternetLayout.setVisibility(View.VISIBLE);
                }else {
                    bindVideoItem(currentItem);
                    noInternetLayout.setVisibility(View.GONE);
                }
            }
        });
        Product product = productList.get(position);
        titleText.setText(product.getTitle());
        currentVideoUrl = product.getVideo();

        // The local copy is named after the title, e.g. title "Sunset" becomes saveDirectory
        // followed by "Sunset.mp4"; if that file exists it is played instead of the URL.
        File file = new File(Splash_act.saveDirectory+product.getTitle() + ".mp4");

       
        String path = file.getAbsolutePath();
        String videoPath = file.exists()?path:product.getVideo();

       
        u simpleCache = (u)  MyApplication.simpleCache;
        mediaSourceFactory=new g_2(simpleCache,new s(getActivity(),k0.T(getActivity(),"origin")),2);
        // A new player and media source are made on every bind from the path or URL chosen above,
        // and this fragment is registered with H.
        y0 player = new y0.b(getActivity()).a();
        player.w0(new com.google.android.exoplayer2.source.s.a(mediaSourceFactory).a(Uri.parse(videoPath)));
        player.H(this);

        adapter.notifyDataSetChanged();
        View itemView = this.layoutManager.findViewByPosition(position);

        PlayerView exoPlayerView = itemView.findViewById(R.id.exoplayerView);

        thumbnailView = itemView.findViewById(R.id.imagethumb);
        thumbFrame = itemView.findViewById(R.id.imagethumbframe);
        FrameLayout playFrame = itemView.findViewById(R.id.playframe);
        playPauseButton = itemView.findViewById(R.id.playpause);

        thumbFrame.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in));

        com.bumptech.glide.Glide.with(getActivity()).load(product.getThumb()).into(thumbnailView);


        exoPlayerView.setPlayer(player);
        // Skipped while onPause has set isPaused, so a bind during pause leaves the new player
        // without the L(true) call.
        if (!isPaused) {
            player.L(true);
        }
        // The static reference now points at the new player, which later pause, resume and release
        // calls act on.
        VideoListFragment.player = player;

        exoPlayerView.setUseController(false);  
        playFrame.setVisibility(View.GONE);

    }



    /**
     * Set by onPause and cleared by onResume; bindVideoItem reads it.
     */
    public boolean isPaused = false;

    @Override
    public void onResume() {
        super.onResume();
        Video_player_activity.downloadShow = false;
        Video_player_activity.galleryMode = false;
        Video_player_activity.isStatusVideo = false;
        isPaused = false;

        // Resumes only when MainActivity.currentTab is 0.
        if (MainActivity.currentTab == 0) {
            resumePlayer();
        }
    }

    

    /**
     * Pausing shows the play icon and sets isPlayerPaused true. The flag changes only when a play/pause
     * button is bound.
     */
    private void pausePlayer() {
        if (player != null) {
            player.L(false);
            player.y();
            if (playPauseButton != null) {
                isPlayerPaused = true;
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Mirrors pausePlayer: it changes isPlayerPaused and shows the pause icon only when a
     * play/pause button is bound.
     */
    private void resumePlayer() {
        if (player != null) {
            player.L(true);
            player.y();
            if (playPauseButton != null) {
                isPlayerPaused = false;

                playPauseButton.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Nulling the static field makes later pause, resume and attach calls no-ops until the next
     * bind.
     */
    private void releasePlayer() {
        if (player != null) {
            player.y0();
            player = null;
        }
    }

    /**
     * Waits 150 ms, then smooth-scrolls; the resulting onScrolled calls rebind the player to the
     * new item.
     */
    public void scrollToPosition(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        }, 150);
    }


    /**
     * Of the listener callbacks, only y acts on its arguments; d, P and n forward to static o0
     * methods and the rest are empty.
     */
    @Override
    public void g(int i) {

    }

    @Override
    public void u(boolean b) {

    }

    @Override
    public void B(z0 timeline, Object o, int i) {

    }

    @Override
    public void J(TrackGroupArray trackGroupArray, com.google.android.exoplayer2.trackselection.g_2 trackSelections) {

    }

    @Override
    public void c(m0 m0Param) {

    }

    @Override
    public void d(int i) {
        o0.d(this, i);
    }

    /**
     * Only states 2, 3 and 4 are handled: 2 shows the loading image, 3 hides it, 4 scrolls to the
     * next item; other values do nothing.
     */
    @Override
    public void y(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 3:
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                // looping is a local constant false, so state 4 always advances, e.g. from item 3
                // to item 4.
                boolean looping = false;
                com.dalnenia.shortvideostatus.videostatusmaker.fragments.VideoListFragment.isVideoEnded = false;
                if (!looping) {
                    scrollToPosition(currentItem + 1);
                }
                break;
        }
    }

    @Override
    public void P(boolean isLoading) {
        o0.a(this, isLoading);
    }
    @Override
    public void n(z0 timeline, int reason) {
        o0.j(this, timeline, reason);
    }
    @Override
    public void Z(int repeatMode) {
        
    }
    @Override
    public void e(boolean shuffleModeEnabled) {
        
    }
    @Override
    public void l() {
        
    }


    @Override
    public void j(a0 e) {
    }

    /**
     * Each call sends one token request and advances the page number. isLoading stays true until a
     * page response clears it, or a failed request, which also steps the page number back.
     */
    public void loadVideos(final boolean clearOldData) {
        progressBar.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(this).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside().into(progressBar);
        isLoading = true;

        retrofit2.Call<tokenclass> call = APIClient.getClient().getStatusToken();

        // Raised before the token request returns, because TokenCallback reads currentPageNumber
        // when the token arrives, e.g. 0 becomes 1 and page 1 is requested. clearOldData reaches
        // TokenCallback as append: initViews passes true, which VideoPageCallback meets with
        // addData, while scroll loads pass false and get setData with the whole productList.
        currentPageNumber++;

        call.enqueue(new TokenCallback(this, clearOldData));
    }

    /**
     * Sends the file as a content Uri from FileProvider under the given authority, with a promo
     * text and the app name as subject. Any exception, such as a path outside the provider's
     * configured roots, is printed and the share is dropped.
     */
    private void shareFile(String path) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            String appUrl = "https://play.google.com/store/apps/details?id=com.dalnenia.shortvideostatus";
            share.putExtra(Intent.EXTRA_TEXT, "Free and Latest Status Downloader  " + (appUrl + "\n\n"));
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.dalnenia.shortvideostatus.videostatusmaker.FileProvider", new File(path)));
            startActivity(Intent.createChooser(share, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is deleted only on the positive button, and the toast appears only when delete
     * returns true.
     */
    private void confirmDelete(final String path) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure want to Delete");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (new File(path).delete()) {
                    Toast.makeText(getActivity(), "Delete sucessfully", Toast.LENGTH_SHORT).show();
                   
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * nextInt(4) gives 0 to 3, so the prompt is offered on about one call in four, and only while
     * rate_now is below 1, that is, before any rating has been submitted.
     */
    private void showRateDialog() {
        int rate = new Random().nextInt(4);

        if (rate == 1) {
            if (getIntPref("rate_now") < 1) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rate_gallery);
                final RatingBar ratingBar = dialog.findViewById(R.id.iv_rate_us);
                final ImageView ratingimg = dialog.findViewById(R.id.angry_image);
                TextView tvCancel = dialog.findViewById(R.id.tvCancel);
                final TextView tvRate = dialog.findViewById(R.id.tvRate);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Picks a face by star band: 0 keeps tvRate in the primary color with the angry
                // face; otherwise tvRate turns white and is enabled, with up to 1 angry, up to 2
                // sad, up to 3 happy_good, up to 4 happyyily and exactly 5 vey_happy.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                        if (ratingBar.getRating() <= 0) {
                            tvRate.setTextColor(getResources().getColor(R.color.colorPrimary));
                           
                            ratingimg.setImageResource(R.drawable.angry);
                            return;
                        }

                        tvRate.setTextColor(getResources().getColor(R.color.white));
                        tvRate.setEnabled(true);

                        if (ratingBar.getRating() <= 1) {
                            
                            ratingimg.setImageResource(R.drawable.angry);

                        } else if (ratingBar.getRating() <= 2) {
                            ratingimg.setImageResource(R.drawable.sad);
                          
                        } else if (ratingBar.getRating() <= 3) {
                            ratingimg.setImageResource(R.drawable.happy_good);
                            
                        } else if (ratingBar.getRating() <= 4) {
                            ratingimg.setImageResource(R.drawable.happyyily);
                           
                        } else if (ratingBar.getRating() == 5) {
                            ratingimg.setImageResource(R.drawable.vey_happy);
                            
                        }
                    }
                });
                // 0 stars only shows a toast. Ratings from above 0 up to 3 close the dialog and
                // raise rate_now. Higher ratings, e.g. 4.5, also raise it and open the app's store
                // page, with a toast if no activity can handle the intent.
                tvRate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        float ratedValue = ratingBar.getRating();
                        if (ratedValue == 0.0f) {
                            Toast.makeText(getActivity(), "Please select rating stars", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (ratedValue <= 3.0f && ratedValue > 0.0f) {

                            dialog.dismiss();
                            rateCount = getIntPref("rate_now") + 1;

                            saveIntPref("rate_now", rateCount);

                            Toast.makeText(getActivity(), "Thanks For Rating...", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        dialog.dismiss();
                        rateCount = getIntPref("rate_now") + 1;

                        saveIntPref("rate_now", rateCount);
                        String appName = getActivity().getPackageName();

                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
                        try {
                            Toast.makeText(getActivity(), "Thanks For Rating...", Toast.LENGTH_SHORT).show();

                            startActivity(storeIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "Not found app ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Cleared before showing, so DownloadTask does not offer the prompt again until
                // dataReady is true again.
                Splash_act.dataReady = false;
                dialog.show();
            }
        }
    }

    /**
     * Status items are shared straight from their path. Remote items get a progress dialog and a
     * target path from FileUtils.getSavePath, and are shared at once when that file exists,
     * otherwise downloaded first by DownloadTask, which shares on completion because isSharing is
     * true.
     */
    public void downloadAndShare(String videoUri, String title) {

        if (isStatusSource) {
            shareFile(videoUri);
        } else {
            downloadDialog = new Dialog(getActivity(), R.style.AppBottomSheetDialogTheme);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setCancelable(false);
            downloadDialog.setContentView(R.layout.download_dialog);
            // Dialog size is 80% of screen width by 35% of height, e.g. 1080x1920 gives 864x672.
            downloadDialog.getWindow().setLayout((int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.8d), (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.35d));
            downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
            percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);

            ImageView gifImageView = downloadDialog.findViewById(R.id.downloading);
            com.bumptech.glide.Glide.with(this).load(R.drawable.downloadingg).placeholder(R.drawable.downloadingg).centerInside().into(gifImageView);

            closeButton = downloadDialog.findViewById(R.id.closeicon);
           
            String filePath = FileUtils.getSavePath(title + ".mp4");

            // Runs asynchronously; downloadedPath is set only when this callback fires, and
            // DownloadTask later uses that value for its scan and share.
            MediaScannerConnection.scanFile(getActivity(), new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                   
                    downloadedPath = path;
                }
            });

            if (new File(filePath).exists()) {
                shareFile(filePath);
            } else {
                new DownloadTask(getActivity(), downloadDialog, videoUri, filePath).execute(new Void[0]);
            }
        }
    }



    /**
     * Status items are copied with FileUtils.downloadFile. Other items are downloaded, unless the
     * target file already exists, which only shows a toast.
     */
    public void downloadVideo(String videoUri, String title) {

        if (isStatusSource) {
            FileUtils fileUtils = new FileUtils();
            fileUtils.downloadFile(videoUri, title, getActivity());
        } else {
            downloadDialog = new Dialog(getActivity(), R.style.AppBottomSheetDialogTheme);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setCancelable(false);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setLayout((int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.8d), (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.35d));
            downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
            percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);

            ImageView gifImageView = downloadDialog.findViewById(R.id.downloading);
            com.bumptech.glide.Glide.with(this).load(R.drawable.downloadingg).placeholder(R.drawable.downloadingg).centerInside().into(gifImageView);

            closeButton = downloadDialog.findViewById(R.id.closeicon);
           
            String filePath = FileUtils.getSavePath(title + ".mp4");

            MediaScannerConnection.scanFile(getActivity(), new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                   
                    downloadedPath = path;
                }
            });

            // An existing file only triggers the toast; the dialog built above is not shown in
            // that case.
            if (new File(filePath).exists()) {
                Toast.makeText(getActivity(), "Already Downloaded", Toast.LENGTH_SHORT).show();
            } else {
                new DownloadTask(getActivity(), downloadDialog, videoUri, filePath).execute(new Void[0]);
            }
        }
    }


    /**
     * On API 19 and below this wraps the file directly. Otherwise it finds the storage root
     * holding the file, takes the path below it, opens the tree URI saved under "URI" in default
     * preferences, and walks down the path, creating any missing segment. It returns null when no
     * root matches, the canonical path fails with IOException, or no URI is stored; any other
     * exception makes it return the tree root itself.
     */
    public static androidx.documentfile.provider.DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        if (Build.VERSION.SDK_INT <= 19) {
            return androidx.documentfile.provider.DocumentFile.fromFile(file);
        }
        String baseFolder = findStorageRoot(file, context);
        if (baseFolder == null) {
            return null;
        }
        String relativePath = null;
        boolean originalDirectory = false;
        try {
            String fullPath = file.getCanonicalPath();
            if (!baseFolder.equals(fullPath)) {
                // e.g. root "/storage/card" and file "/storage/card/Videos/a.mp4" give
                // "Videos/a.mp4".
                relativePath = fullPath.substring(baseFolder.length() + 1);
            } else {
                originalDirectory = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;

        }
        String as = PreferenceManager.getDefaultSharedPreferences(context).getString("URI", null);
        Uri treeUri = null;
        if (as != null) {
            treeUri = Uri.parse(as);
        }
        if (treeUri == null) {
            return null;
        }

        androidx.documentfile.provider.DocumentFile document = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, treeUri);
        if (originalDirectory) {
            return document;
        }
        // For "Videos/a.mp4", "Videos" is found or created as a directory, and the last part is
        // created as a file with MIME type "image" unless isDirectory asks for a directory.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            androidx.documentfile.provider.DocumentFile nextDocument = document.findFile(parts[i]);
            if (nextDocument == null) {
                if (i >= parts.length - 1 && !isDirectory) document = document.createFile("image", parts[i]);
                else document = document.createDirectory(parts[i]);
            } else {
                document = nextDocument;
            }
        }
        return document;
    }

    /**
     * Returns the first root that prefixes the file's canonical path, or null if none does or
     * canonicalizing throws.
     */
    private static String findStorageRoot(File file, Context context) {
        String[] storageRoots = getStorageRoots(context);
        for (int i = 0; i < storageRoots.length; ++i) {
            try {
                if (file.getCanonicalPath().startsWith(storageRoots[i])) {
                    return storageRoots[i];
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Collects the roots of the external volumes other than the one behind getExternalFilesDir, by
     * cutting each app files path at "/Android/data", e.g.
     * "/storage/card/Android/data/pkg/files/external" gives "/storage/card". If none are found it
     * falls back to "/storage/sdcard1", so the array is never empty.
     */
    private static String[] getStorageRoots(Context context) {
        List<String> results = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 19) {
            File[] externalCacheDirs = context.getExternalFilesDirs("external");
            for (File file : externalCacheDirs) {
                if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                    int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                    if (index >= 0) {
                        String path = file.getAbsolutePath().substring(0, index);
                        try {
                            path = new File(path).getCanonicalPath();
                        } catch (IOException e) {
                            // Keep non-canonical path.
                        }
                        results.add(path);
                    }
                }
            }
        }
        if (results.isEmpty()) {
            results.add("/storage/sdcard1");
        }
        return results.toArray(new String[0]);
    }

    /**
     * A null path does nothing. Otherwise it prefers the DocumentFile Uri and falls back to a
     * plain file Uri, then broadcasts a media scan for it.
     */
    public static void scanDownloadedFile(String path, Context context) {
        if (path != null) {
            File file = new File(path);
            androidx.documentfile.provider.DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile == null) {
                documentFile = androidx.documentfile.provider.DocumentFile.fromFile(file);
            }
            Uri uri = documentFile.getUri();
            sendMediaScanBroadcast(uri, context);
        }
    }

    private static void sendMediaScanBroadcast(Uri file, Context context) {
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", file));
    }

    


    /**
     * Downloads one URL to filePath off the UI thread. The constructor pauses playback,
     * onPreExecute shows the dialog and wires its close icon to cancel, doInBackground copies the
     * bytes and publishes percent, and onPostExecute reports. It reads the fragment's current
     * dialog widgets, adapter, downloadedPath and isSharing.
     */
    public class DownloadTask extends AsyncTask<Void, String, Void> {

        Context context;
        /**
         * Set on the UI thread by the close icon and checked by the copy loop before each write.
         */
        boolean cancelled;
        Dialog progressDialog;
        /**
         * Stays true for a cancelled download; only an exception during the copy sets it false.
         */
        boolean success = true;
        String fileUrl;
        String filePath;


        public DownloadTask(Context ctx, Dialog progressDialog, String videoUrl, String outputPath) {
           
            pausePlayer();
            this.progressDialog = progressDialog;
            this.fileUrl = videoUrl;
            this.context = ctx;
            this.filePath = outputPath;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            BufferedInputStream is = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(fileUrl);

                // The content length comes from this connection, while the bytes are read from a
                // second connection opened by url.openStream.
                URLConnection ucon = url.openConnection();
                ucon.connect();
                int lenghtOfFile = ucon.getContentLength();

                is = new BufferedInputStream(url.openStream(), 8192);
                String outputPath = this.filePath;

                File outputFile = new File(outputPath);

                if (outputFile.exists()) {
                    outputFile.createNewFile();
                }

                // Opening a FileOutputStream truncates any existing file at outputPath.
                output = new FileOutputStream(outputPath);

                byte data[] = new byte[1024];

                long total = 0;

                while (true) {
                    int count;
                    // Ends at end of stream or on cancel, checked before the write, so the chunk
                    // just read is dropped on cancel. A cancelled download also deletes the
                    // partial file.
                    if ((count = is.read(data)) == -1 || cancelled) {
                        output.flush();
                        output.close();
                        is.close();
                        if (cancelled) {
                            FileUtils.deleteFile(new File(outputPath));
                        }

                        return null;
                    }

                    total += count;

                    // Long math keeps large files from overflowing: 30,000,000 bytes x 100 is
                    // beyond int range. For example, 512,000 of 2,048,000 gives 25. An unknown
                    // length (-1, chunked) or 0 publishes no progress.
                    if (lenghtOfFile > 0) {
                        this.publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                   
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A failure midway closes the streams and deletes the partial file, as a cancel does.
                org.apache.commons.io.IOUtils.closeQuietly(output);
                org.apache.commons.io.IOUtils.closeQuietly(is);
                FileUtils.deleteFile(new File(filePath));

                success = false;
            }

            return null;
        }


        /**
         * Only sets the flag; the copy loop stops at its next read.
         */
        public void cancel() {
            cancelled = true;
        }


        /**
         * On failure the dialog is dismissed and "Can't download" is shown. On success the dialog
         * is dismissed, and unless cancelled the file at downloadedPath is scanned, the adapter
         * refreshed, and the rating prompt offered when not sharing and Splash_act.dataReady is
         * true. A sharing request then shares downloadedPath, so a cancelled run only closes the
         * dialog.
         */
        @Override
        public void onPostExecute(Void result) {
            if (!success) {
                Dialog dialog = progressDialog;
                if (dialog != null) {
                    if (dialog.isShowing()) {

                        progressDialog.dismiss();
                    }
                }

                Toast.makeText(context, "Can't download", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } finally {
                    progressDialog = null;
                }


                if (!cancelled) {
                    downloadProgress.setProgress(0);
                    Toast.makeText(getActivity(), "Download sucessfully", Toast.LENGTH_SHORT).show();
                    scanDownloadedFile(downloadedPath,getActivity());
                    adapter.notifyDataSetChanged();
                    if (!isSharing && Splash_act.dataReady) {
                        showRateDialog();
                    }
                }


                if (isSharing && !cancelled) {
                    shareFile(downloadedPath);

                }
            }
        }


        @Override
        public void onProgressUpdate(String... progress) {
            // The percent travels as a string and is parsed back, e.g. "25" sets the bar to 25 and
            // shows "25 %".
            downloadProgress.setProgress(Integer.parseInt(progress[0]));
            percentageText.setText(Integer.parseInt(progress[0]) + " %");

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
            // success starts true for each run, and the close icon cancels the copy and closes the
            // dialog.
            success = true;

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    progressDialog.dismiss();
                }
            });
        }


    }


}
