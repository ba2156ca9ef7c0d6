/*
 * Shows a full-screen, swipeable viewer for a list of gallery images and lets the user save,
 * share, delete or set the current image as wallpaper. The static openImageScreen stores the whole
 * list as JSON in shared preferences and passes the tapped item, its index and a source tag in the
 * intent; onCreate reads the list back and builds the ViewPager from it. The field currentStatus
 * is the one item every button acts on, and the page listener moves it as the user swipes. When a
 * network is present, a Facebook native banner ad is loaded first, and an AdMob native ad is
 * loaded into a separate container only when that request fails.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.WhatsAppStatusFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind the full-screen image viewer; it also receives clicks from the views wired in
 * setClickListeners through onClick below.
 */
public class Image_Screen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Decoded from the "wallpaper_list" preference in onCreate; it is the only data source for the
     * pager, the thumbnail and currentStatus.
     */
    public ArrayList<WAStatus_gallery> galleryItems;
    RelativeLayout adRelativeLayout;
    public FrameLayout adContainer;
    private NativeAdLayout nativeAdLayout;
    /**
     * Starting page index from the "pos" extra, defaulting to 0; it must be a valid index into
     * galleryItems.
     */
    int position;
    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    ImageView thumbImage;
    ImageView downloadStatusIcon;
    FrameLayout downloadButton, deleteButton, setWallpaperButton;
    boolean sharing;
    FrameLayout shareButton;
    CardView thumbFrame;
    Dialog downloadDialog;
    ImageView closeIcon;
    TextView percentageText;
    ProgressBar downloadProgress;
    Animation zoomOutAnimation, zoomInAnimation;
    SharedPreferences preferences = null;
    LinearLayout swipeLayout, bottomMenu;
    FrameLayout animationFrame;
    private LinearLayout bottomLayout;
    private ImageView fullScreenThumb, downloadIcon, shareIcon, playButton;
    /**
     * Item that download, share, delete and set-wallpaper act on; onPageSelected replaces it each
     * time a new page settles.
     */
    private WAStatus_gallery currentStatus;
    /**
     * Tag from the "who_is" extra that decides whether the download or the delete button is shown.
     */
    private String source = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_screen);
        final TextView titleText = (TextView) findViewById(R.id.toolbar);
        swipeLayout = (LinearLayout) findViewById(R.id.swip_lin);
        animationFrame = (FrameLayout) findViewById(R.id.frameanim);
        bottomMenu = (LinearLayout) findViewById(R.id.bottommwenu);
        ImageView back = (ImageView) findViewById(R.id.backhome);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
            // show the swipe hint only on the first launch
            preferences = getSharedPreferences("com.dalnenia.shortvideostatus.videostatusmaker1", MODE_PRIVATE);
            // The flag is committed to false before the hint is shown, so the swipe animation
            // plays on the first launch only, even if the activity closes within the 4000 ms
            // display time.
            if (preferences.getBoolean("firstrun1", true)) {
                preferences.edit().putBoolean("firstrun1", false).commit();
                animationFrame.setVisibility(View.VISIBLE);
                ImageView swipingView = (ImageView) findViewById(R.id.swipeanimation);
                Glide.with(this).load(R.drawable.swipeleftright_btn).placeholder(R.drawable.swipeleftright_btn).centerInside().into(swipingView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationFrame.setVisibility(View.GONE);
                    }
                }, 4000);
            }
        downloadStatusIcon = (ImageView) findViewById(R.id.downloadbtn);
        downloadButton = (FrameLayout) findViewById(R.id.downloadbutton);
        setWallpaperButton = (FrameLayout) findViewById(R.id.setwallpaperbyn);
        deleteButton = (FrameLayout) findViewById(R.id.deletbtn);
        thumbImage = (ImageView) findViewById(R.id.imagethumb);
        shareButton = (FrameLayout) findViewById(R.id.share_btn);
        findViews();
        adRelativeLayout = (RelativeLayout) findViewById(R.id.rel_add);
        adContainer = (FrameLayout) findViewById(R.id.frame);
        if (isNetworkAvailable()) {
            adRelativeLayout.setVisibility(View.VISIBLE);
            nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativeAd);
            loadFacebookBannerAd();
        }
        thumbFrame = (CardView) findViewById(R.id.imagethumbframe);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        // The two listeners below start each other's animation when one ends, so the thumbnail
        // card keeps pulsing between zoom-in and zoom-out for as long as the screen is open.
        thumbFrame.startAnimation(zoomInAnimation);
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                thumbFrame.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                thumbFrame.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        source = getIntent().getStringExtra("who_is");

        // Serves only the initial toolbar title; the line that reads galleryItems.get(position)
        // further down replaces it with the entry from the stored list.
        currentStatus = (WAStatus_gallery) getIntent().getSerializableExtra("status_info");
        titleText.setText(currentStatus.getFileName());
        position = getIntent().getIntExtra("pos", 0);

        Type type = new TypeToken<List<WAStatus_gallery>>() {
        }.getType();
        SharedPreferences sharedPreferences = getSharedPreferences("galleryimage",MODE_PRIVATE);

        // Reads the same key that openImageScreen commits just before this activity starts, so
        // both ends must keep the "galleryimage" file and the "wallpaper_list" key in step.
        galleryItems = new Gson().fromJson(sharedPreferences.getString("wallpaper_list", ""), type);

        Glide.with(this).load(galleryItems.get(position).getFilePath()).into(thumbImage);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Jumping straight to the tapped index does not call onPageSelected, so the title, icon
        // and thumbnail for this first page are set by the surrounding lines instead.
        viewPager.setCurrentItem(position);
        // Items from the status folder or tagged "wallpaper" can be downloaded but not deleted;
        // any other source, such as already saved files, gets the delete button instead.
        if (!source.equals(WhatsAppStatusFragment.whatsAppStatusPath) && !source.equals("wallpaper")) {
            downloadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        downloadDialog = new Dialog(Image_Screen.this, R.style.AppBottomSheetDialogTheme);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setCancelable(false);
        downloadDialog.setContentView(R.layout.download_dialog);
        // Sizes the dialog from the screen: on a 1080 x 1920 display it becomes 864 x (1920 *
        // 0.35) = 672 pixels.
        downloadDialog.getWindow().setLayout((int) ((double) getResources().getDisplayMetrics().widthPixels * 0.80), (int) ((double) getResources().getDisplayMetrics().heightPixels * 0.35));
        downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.ProgressBar);
        percentageText = (TextView) downloadDialog.findViewById(R.id.text_percentage);
        closeIcon = (ImageView) downloadDialog.findViewById(R.id.closeicon);

        currentStatus = galleryItems.get(position);
        // The icon reflects whether a copy already exists at the item's destination path: a saved
        // copy shows the selected icon, otherwise the loading icon.
        if (new File(currentStatus.getDestPath()).exists()) {
            downloadStatusIcon.setImageResource(R.drawable.ic_image_selected);
        } else {
            downloadStatusIcon.setImageResource(R.drawable.loading);
        }

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallpaper sheet opens only when the source file is on local storage;
                // otherwise the file is handed to FileUtils.downloadFile and the icon is switched
                // as soon as that call returns.
                if (new File(currentStatus.getFilePath()).exists()) {
                    showWallpaperDialog(Image_Screen.this);
                } else {
                    FileUtils fileUtils = new FileUtils();
                    fileUtils.downloadFile(currentStatus.getFilePath(), currentStatus.getFileName(), Image_Screen.this);
                    downloadStatusIcon.setImageResource(R.drawable.ic_image_selected);
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils fileUtils = new FileUtils();
                fileUtils.downloadFile(currentStatus.getFilePath(), currentStatus.getFileName(), Image_Screen.this);
                downloadStatusIcon.setImageResource(R.drawable.ic_image_selected);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the sharing flag before the chooser opens; nothing in this file reads it
                // back.
                sharing = true;
                shareStatus(currentStatus.getFilePath());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(currentStatus.getFilePath());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            // Keeps title, saved-state icon and thumbnail in step with the page the user swiped
            // to, using the same exists() check as onCreate.
            @Override
            public void onPageSelected(int selectedPage) {
                currentStatus = galleryItems.get(selectedPage);
                titleText.setText(currentStatus.getFileName());
                if (new File(currentStatus.getDestPath()).exists()) {
                    downloadStatusIcon.setImageResource(R.drawable.ic_image_selected);
                } else {
                    downloadStatusIcon.setImageResource(R.drawable.loading);
                }
                Glide.with(Image_Screen.this).load(currentStatus.getFilePath())
                        .into(thumbImage);
            }
        });

    }

    /**
     * Asks for confirmation, then deletes the file at the given path. Only a successful
     * File.delete() closes the screen and shows the toast; on failure the dialog just closes and
     * the viewer stays open.
     */
    private void showDeleteDialog(final String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to Delete");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(filePath);
                if (file.delete()) {
                    finish();
                    Toast.makeText(Image_Screen.this, "Delete sucessfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void shareStatus(String filePath) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            String shareMessage = "Awesome Video shortvideostatus Found, check out now........." +
                    "" + getResources().getString(R.string.app_name) + "       ";
            shareMessage += "https://play.google.com/store/apps/details?id=com.dalnenia.shortvideostatus\n\n";
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            File f = new File(filePath);
            // The authority string must match a FileProvider declared by the app, and the file
            // must lie under one of its configured paths; otherwise getUriForFile throws, the
            // catch below prints the stack trace and nothing is shared.
            Uri uri = FileProvider.getUriForFile(this, "com.dalnenia.shortvideostatus.videostatusmaker.FileProvider", f);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one unified native ad for the given activity and shows it in the frame. It is
     * reached only from the Facebook ad's onError callback, so it acts as the fallback.
     */
    private void loadAdmobNativeAd(final Activity activity, final FrameLayout frameLayout) {
        final AdLoader.Builder builder = new AdLoader.Builder(activity, Splash_act.nativeBannerImageAdUnit);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                adRelativeLayout.setBackgroundResource(R.drawable.round_white);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.googlenative_small, null);
                populateAdView(ad, adView);
                // Clears the frame before adding the new view, so the container holds at most one
                // ad view even if this listener fires more than once.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the extra thumbnail, download, share, play and bottom-layout views from the layout,
     * then attaches this activity as their click listener.
     */
    private void findViews() {
        fullScreenThumb = findViewById(R.id.imgStatusThumbFullScreenActivity);
        downloadIcon = findViewById(R.id.imgIcDownloadFullScreenActivity);
        shareIcon = findViewById(R.id.imgIcShareFullScreenActivity);
        bottomLayout = findViewById(R.id.layoutBottomFullScreenActivity);
        playButton = findViewById(R.id.imgIcPlayButtonFullScreenActivity);

        setClickListeners();
    }

    /**
     * Entry point for other screens. The list goes through shared preferences as JSON rather than
     * in the intent, and only the tapped item, its index and the source tag travel as extras.
     */
    public static void openImageScreen(ArrayList<WAStatus_gallery> videoList, Context context, WAStatus_gallery eachVideo,
                                       String source, int position) {
        Gson gson = new Gson();
        String gsonVideoList = gson.toJson(videoList);
        Intent intent = new Intent(context, Image_Screen.class);
        intent.putExtra("pos", position);
        intent.putExtra("who_is", source);
        intent.putExtra("status_info", eachVideo);
        context.startActivity(intent);
        // commit() writes synchronously, so the list is stored before this method returns; the
        // started activity's onCreate reads it back from this same file and key.
        SharedPreferences.Editor editor = context.getSharedPreferences("galleryimage",MODE_PRIVATE).edit();
        editor.putString("wallpaper_list", gsonVideoList);
        editor.commit();
    }

    /**
     * Binds the layout's asset views to the native ad and fills them in. setNativeAd is called
     * last, after all asset views are registered and populated.
     */
    public static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Without an icon, the icon view is made INVISIBLE rather than GONE, so it still takes up
        // its space and the layout does not shift.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = nativeAd.getImages();
        // When the ad has no images, the image view keeps whatever the layout gave it; otherwise
        // only the first image is shown.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * All four views share this activity's onClick, but only the download icon's id has a case
     * there; clicks on the other three do nothing.
     */
    private void setClickListeners() {
        downloadIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        fullScreenThumb.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * Pages over galleryItems. Each page is a freshly inflated view whose root is also the key
     * object the pager tracks.
     */
    class ImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return galleryItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough. The FrameLayout cast here and in destroyItem requires the root of
            // pager_item_wp to be a FrameLayout.
            return view == ((FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = inflater.inflate(R.layout.pager_item_wp, container, false);
            ImageView img = (ImageView) v.findViewById(R.id.imageView);
            // Loads from the item's file path through Glide, so a page shows only once its image
            // is decoded, and the pager stays responsive while it loads.
            Glide.with(context).load(galleryItems.get(position).getFilePath()).into(img);

            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
        }

    }

    /**
     * Returns true only when there is an active network that reports both available and connected.
     * A null result or any exception from the connectivity service gives false, which hides the ad
     * area.
     */
    public boolean isNetworkAvailable() {
        boolean isNetworkConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                isNetworkConnected = true;
            }
        } catch (Exception e) {
        }
        return isNetworkConnected;
    }

    /**
     * Requests a Facebook native banner ad. On success it fills nativeAdLayout; on error it passes
     * control to the AdMob fallback, which uses adContainer.
     */
    public void loadFacebookBannerAd() {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, Splash_act.facebookBannerAdUnit);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to an AdMob native ad
                loadAdmobNativeAd(Image_Screen.this, adContainer);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adRelativeLayout.setBackgroundResource(R.drawable.ads_bg);
                // Drops any earlier view registration before the new views are bound, since
                // registerViewForInteraction at the end attaches this ad to a fresh view.
                nativeBannerAd.unregisterView();
                LayoutInflater inflater = LayoutInflater.from(Image_Screen.this);
                // Inflated with attachToRoot false so the cast returns the LinearLayout itself; it
                // is then added to nativeAdLayout by hand.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_small, nativeAdLayout, false);
                nativeAdLayout.addView(adView);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(Image_Screen.this, nativeBannerAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                // Inserting at index 0 after clearing puts the ad-options control first in its
                // container and keeps only one copy of it.
                adChoicesContainer.addView(adOptionsView, 0);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // When the ad has no call to action, the button is INVISIBLE rather than GONE, so
                // the row keeps its size.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed as the ad's icon holder.
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Shows a bottom sheet with home, lock, both and cancel choices, and sets the current item's
     * file as wallpaper for the one chosen. The file is captured when the sheet opens, so the
     * choice always applies to the item that was showing at that moment.
     */
    public void showWallpaperDialog(final Context context) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setContentView(R.layout.set_wallpaper_view);
        final TextView tvHomeScreen = (TextView) bottomSheetDialog.findViewById(R.id.homescreen);
        final TextView tvLockScreen = (TextView) bottomSheetDialog.findViewById(R.id.lockscreen);
        final TextView tvBoth = (TextView) bottomSheetDialog.findViewById(R.id.both);
        final TextView tvCancel = (TextView) bottomSheetDialog.findViewById(R.id.cancle);
        bottomSheetDialog.show();

        // Built once per sheet and shown by whichever choice is tapped; every success and failure
        // path of each choice dismisses it again.
        final Dialog progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.ads_show_dialog);
        progressDialog.setCancelable(false);
        ImageView progress = (ImageView) progressDialog.findViewById(R.id.loading);
        TextView textView = (TextView) progressDialog.findViewById(R.id.adsload);
        textView.setText("Loading... ");
        Glide.with(context).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside().into(progress);

        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        final File wallpaperFile = new File(currentStatus.getFilePath());
        tvHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // The 400 ms post gives the progress dialog time to appear before setStream does
                // its work on the same main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag-taking overload of setStream exists only from API 24 (N). Below
                        // that, the plain setStream(in) is used, which has no way to pick home or
                        // lock screen alone.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                                // A null crop hint uses the whole image, true allows backup, and
                                // FLAG_SYSTEM applies it to the home screen only.
                                wallpaperManager.setStream(in, null, true, WallpaperManager.FLAG_SYSTEM);
                                // Both dialogs close and the success toast shows only when
                                // setStream succeeds. On an IOException only the progress dialog
                                // closes, and the sheet stays open.
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                                Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        } else {
                            // Try-with-resources closes the stream on both paths, and a missing
                            // file throws FileNotFoundException, which is an IOException and so
                            // lands in the catch below.
                            try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                                wallpaperManager.setStream(in);
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                                Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, 400);
            }
        });

        tvLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                                // Same call as the home-screen branch but with FLAG_LOCK, so only
                                // the lock-screen wallpaper changes.
                                wallpaperManager.setStream(in, null, true, WallpaperManager.FLAG_LOCK);
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                                Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        } else {
                            try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                                wallpaperManager.setStream(in);
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                                Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, 400);
            }
        });

        tvBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                            // The one-argument setStream sets both the home and lock wallpaper
                            // where the platform supports a separate lock wallpaper, which is why
                            // this choice needs no version branch.
                            wallpaperManager.setStream(in);
                            // In this branch the sheet is dismissed before the progress dialog,
                            // the opposite order to the other two choices; both dialogs close
                            // either way.
                            bottomSheetDialog.dismiss();
                            progressDialog.dismiss();
                            Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, 400);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no progress dialog has been shown at this point,
                // so there is nothing else to dismiss.
                bottomSheetDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the download icon's id is handled. It saves currentStatus the same way as the main
        // download button and marks the icon as selected as soon as downloadFile returns.
        switch (v.getId()) {
            case R.id.imgIcDownloadFullScreenActivity:
                FileUtils fileUtils = new FileUtils();
                fileUtils.downloadFile(currentStatus.getFilePath(), currentStatus.getFileName(), Image_Screen.this);
                downloadIcon.setImageResource(R.drawable.ic_image_selected);
                break;
        }
    }
}
