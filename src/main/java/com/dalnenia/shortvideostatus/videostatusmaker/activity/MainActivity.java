/*
 * Runs the main screen: four fragment pages sit in a ViewPager, and five bottom icons drive it.
 * Each select*Tab method recolors the icons, records currentTab and moves the pager. The page
 * change listener calls back into those methods, so swipes and taps end in the same state. When a
 * network is found, the activity loads a native ad into a frame; otherwise it shows a no-internet
 * panel, which recreates the activity when tapped once a network is back. Storage permission
 * results arriving under request code 1 lead either to a retry dialog or to a dialog that sends
 * the user to the app settings page, and onResume checks again after that trip.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.DownloadsFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.SettingsFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.VideoListFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.WhatsAppStatusFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Written by each tab method: 0 for home, 1 for the online status screen, 2 for
     * selectWhatsAppTab, 3 for downloads and 4 for settings. These numbers do not match pager
     * indices. For example, pager page 1 sets currentTab to 2.
     */
    public static int currentTab;
    /**
     * Set in onCreate, so it points at the most recently created MainActivity.
     */
    public static MainActivity instance;
    public FrameLayout adFrame;
    ImageView allVideoButton;
    AlertDialog alertDialog;
    /**
     * Set to true by the Settings button of the permission dialog and consumed in onResume. The
     * Yes button of the retry dialog in onRequestPermissionsResult clears it.
     */
    boolean awaitingSettingsReturn = false;
    ImageView downloadButton;
    RelativeLayout adLayout;
    LinearLayout noInternetLayout;
    /**
     * Filled by setupTabs. TabPagerAdapter reads this list directly, so list order is page order.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ImageView homeButton;
    private NativeAdLayout nativeAdLayout;
    /**
     * Counts permissions that were denied while a rationale can still be shown, summed over every
     * onRequestPermissionsResult callback. The retry dialog's Yes button sets it back to 1.
     */
    int permissionDenyCount = 0;
    ImageView settingButton;
    ViewPager viewPager;
    ImageView whatsAppButton;

    /**
     * Registers the layout's child views as the ad's asset views, copies the headline, body and
     * call-to-action text, then sets the icon and the first image. setNativeAd runs last, after
     * every asset view is registered with the ad view.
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

        // INVISIBLE keeps the icon's space in the layout, so the text does not shift when an ad
        // has no icon.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used. An empty list leaves the image view as it was inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);

    }

    /**
     * Builds a loader for the unit id held in Splash_act.nativeBannerAdUnit. Only a successful
     * load touches the UI: it gives adLayout its rounded background and puts a freshly inflated
     * googlenative_small view into frameLayout. A failed load leaves both as they were.
     */
    private void loadNativeAd(Activity activity, FrameLayout frameLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(activity, Splash_act.nativeBannerAdUnit);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                adLayout.setBackgroundResource(R.drawable.round_white);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.googlenative_small, null);
                MainActivity.populateAdView(unifiedNativeAd, adView);
                // Clearing the frame first means a repeated load replaces the old ad view instead
                // of stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void showPermissionDialog(Context context, String title, String message, String positiveText, String negativeText) {
        // Builds a new dialog only when none exists or the last one is no longer showing. This
        // matters because onRequestPermissionsResult can reach this method once per permission in
        // a single callback.
        if (alertDialog == null || (alertDialog != null && !alertDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            // The flag is set before leaving for settings, so onResume checks the permissions once
            // the user comes back.
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    awaitingSettingsReturn = true;
                    openAppSettings(MainActivity.this);
                }
            });
            // Cancel does not dismiss the flow. It opens a non-cancelable dialog whose Yes
            // re-requests only WRITE_EXTERNAL_STORAGE under code 1, and whose No finishes the
            // activity.
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Give permission to access all video audio and image");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MainActivity.this.finish();
                        }
                    });
                    AlertDialog retryDialog = builder.create();
                    retryDialog.show();
                    retryDialog.setCancelable(false);
                }
            });
            this.alertDialog = builder.create();
            this.alertDialog.show();
            this.alertDialog.setCancelable(false);
        }
    }

    /**
     * Page indices follow the add order: 0 video list, 1 status, 2 downloads, 3 settings. The
     * buttons must already be found before this runs, because selectHomeTab recolors them.
     * onCreate keeps that order.
     */
    public void setupTabs() {


        this.fragments.add(VideoListFragment.newInstance("", ""));
        this.fragments.add(WhatsAppStatusFragment.newInstance("", ""));
        this.fragments.add(DownloadsFragment.newInstance("", ""));
        this.fragments.add(SettingsFragment.newInstance("", ""));
        // A limit of 4 is at least count minus one (3), so every page stays alive while another is
        // shown.
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        selectHomeTab();
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only moves the pager; the highlight follows through onPageSelected. The panel is
                // shown when offline and left as it is when online.
                viewPager.setCurrentItem(0);

                if (!isNetworkAvailable(MainActivity.this)) {
                    noInternetLayout.setVisibility(View.VISIBLE);

                }

            }
        });
        this.allVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does not change the pager page; it opens a separate screen instead.
                openOnlineStatusScreen();
            }
        });
        this.whatsAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every tab other than home hides the no-internet panel before switching.
                noInternetLayout.setVisibility(View.GONE);

                viewPager.setCurrentItem(1);
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                noInternetLayout.setVisibility(View.GONE);

                viewPager.setCurrentItem(2);
            }
        });
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                noInternetLayout.setVisibility(View.GONE);

                viewPager.setCurrentItem(3);
            }
        });
        // Swipes land here as well as taps. Each select method calls setCurrentItem with the index
        // that is already current. ViewPager ignores a request for the current page, so this does
        // not recurse.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Called with the position of the newly selected page
            @Override
            public void onPageSelected(int position) {
                // Index 3, and any higher index, falls to the final else and selects the settings
                // tab.
                if (position == 0) {

                    selectHomeTab();
                } else if (position == 1) {

                    selectWhatsAppTab();
                } else if (position == 2) {

                    selectDownloadTab();
                } else {

                    selectSettingTab();
                }
            }
        });
    }

    /**
     * An exception while getting the connectivity service leaves networkInfo null, which counts as
     * offline. A network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    public boolean checkStoragePermission() {
        // Below API 23 the storage permissions are granted at install. Otherwise the result needed
        // is PERMISSION_GRANTED, and both read and write must be held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // Requests both permissions under code 1 and returns false at once. The outcome
            // arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    /**
     * Opens this package's details page in system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS
     * keep that screen out of the back stack and the recents list, so returning resumes this
     * activity and runs onResume.
     */
    public void openAppSettings(MainActivity mainActivity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mainActivity.startActivity(intent);
    }

    /**
     * Starts the online status screen under request code 1000 and highlights allVideoButton while
     * the pager page stays as it was. onActivityResult moves the highlight back to home only on
     * RESULT_OK.
     */
    public void openOnlineStatusScreen() {
        startActivityForResult(new Intent(this, online_status_act.class), 1000);
        this.homeButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.allVideoButton.setColorFilter(getResources().getColor(R.color.selectedtab), PorterDuff.Mode.SRC_IN);
        this.whatsAppButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.downloadButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.settingButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        allVideoButton.setBackgroundResource(R.drawable.ic_lamp);
        homeButton.setBackgroundResource(0);
        whatsAppButton.setBackgroundResource(0);
        downloadButton.setBackgroundResource(0);
        settingButton.setBackgroundResource(0);

        // Every non-home selection passes false to player.L; only selectHomeTab passes true. The
        // static player may be null, hence the check.
        if (VideoListFragment.player != null) {
            VideoListFragment.player.L(false);

        }
        currentTab = 1;
    }

    /**
     * Highlights downloads: currentTab 3, pager page 2.
     */
    public void selectDownloadTab() {
        this.homeButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.allVideoButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.whatsAppButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.downloadButton.setColorFilter(getResources().getColor(R.color.selectedtab), PorterDuff.Mode.SRC_IN);
        this.settingButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        downloadButton.setBackgroundResource(R.drawable.ic_lamp);
        allVideoButton.setBackgroundResource(0);
        homeButton.setBackgroundResource(0);
        whatsAppButton.setBackgroundResource(0);
        settingButton.setBackgroundResource(0);


        if (VideoListFragment.player != null) {
            VideoListFragment.player.L(false);

        }
        currentTab = 3;
        viewPager.setCurrentItem(2);
    }

    /**
     * Highlights settings: currentTab 4, pager page 3.
     */
    public void selectSettingTab() {
        this.homeButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.allVideoButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.whatsAppButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.downloadButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.settingButton.setColorFilter(getResources().getColor(R.color.selectedtab), PorterDuff.Mode.SRC_IN);
        settingButton.setBackgroundResource(R.drawable.ic_lamp);
        allVideoButton.setBackgroundResource(0);
        homeButton.setBackgroundResource(0);
        whatsAppButton.setBackgroundResource(0);
        downloadButton.setBackgroundResource(0);

        if (VideoListFragment.player != null) {
            VideoListFragment.player.L(false);

        }
        currentTab = 4;
        viewPager.setCurrentItem(3);

    }

    /**
     * Highlights the status tab: currentTab 2, pager page 1.
     */
    public void selectWhatsAppTab() {
        this.homeButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.allVideoButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.whatsAppButton.setColorFilter(getResources().getColor(R.color.selectedtab), PorterDuff.Mode.SRC_IN);
        this.downloadButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.settingButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        whatsAppButton.setBackgroundResource(R.drawable.ic_lamp);
        allVideoButton.setBackgroundResource(0);
        homeButton.setBackgroundResource(0);
        downloadButton.setBackgroundResource(0);
        settingButton.setBackgroundResource(0);
        if (VideoListFragment.player != null) {

            VideoListFragment.player.L(false);
        }
        currentTab = 2;
        viewPager.setCurrentItem(1);

    }

    /**
     * Highlights home: currentTab 0, pager page 0. setupTabs calls it before the page listener is
     * attached, so the first highlight is set here directly rather than through onPageSelected.
     */
    public void selectHomeTab() {
        this.homeButton.setColorFilter(getResources().getColor(R.color.selectedtab), PorterDuff.Mode.SRC_IN);
        homeButton.setBackgroundResource(R.drawable.ic_lamp);
        allVideoButton.setBackgroundResource(0);
        whatsAppButton.setBackgroundResource(0);
        downloadButton.setBackgroundResource(0);
        settingButton.setBackgroundResource(0);


        this.allVideoButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.whatsAppButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.downloadButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.settingButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        if (VideoListFragment.player != null) {

            VideoListFragment.player.L(true);
        }
        currentTab = 0;
        viewPager.setCurrentItem(0);

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code from openOnlineStatusScreen, and only a
        // successful return moves the highlight back to home.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            selectHomeTab();
        }
    }

    /**
     * super is not called, so Back does not finish this activity. It opens Thank_you_act on top of
     * it.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, Thank_you_act.class));
    }

    /**
     * Each creation, including one from recreate(), shows an interstitial, rebuilds the tabs and
     * checks the network again.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        setContentView(R.layout.activity_main);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.noInternetLayout = (LinearLayout) findViewById(R.id.nointernet);
        InterstitialAdHelper.showInterstitial(MainActivity.this);
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.allVideoButton = (ImageView) findViewById(R.id.all_video);
        this.whatsAppButton = (ImageView) findViewById(R.id.whatsapp);
        this.downloadButton = (ImageView) findViewById(R.id.download);
        this.settingButton = (ImageView) findViewById(R.id.setting);
        setupTabs();

        // The panel starts hidden when online and visible when offline.
        if (isNetworkAvailable(MainActivity.this)) {
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        adLayout = (RelativeLayout) findViewById(R.id.rel_add);
        adFrame = (FrameLayout) findViewById(R.id.frame);

        // The ad area is made visible and loaded only when online. Otherwise adLayout keeps the
        // visibility set in the layout.
        if (isNetworkAvailable(MainActivity.this)) {
            adLayout.setVisibility(View.VISIBLE);
            nativeAdLayout = findViewById(R.id.nativeAd);
            loadNativeAd(MainActivity.this, adFrame);
        }


        // Tapping the panel while online recreates the activity, which runs onCreate again to hide
        // the panel and load the ad. While offline, the panel simply stays up.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isNetworkAvailable(MainActivity.this)) {
                    MainActivity.this.recreate();
                    noInternetLayout.setVisibility(View.GONE);

                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);

                }
            }
        });

    }


    /**
     * Handles only request code 1 with a non-empty result, and runs once per permission. A
     * permission for which a rationale can be shown bumps the count, and only a count of 2 shows
     * the retry dialog. For example, starting at 0 with both permissions denied, the first makes 1
     * and shows nothing, the second makes 2 and shows the dialog. A granted permission needs
     * nothing. A permission that is denied with no rationale, as after the user picks "don't ask
     * again", leads to the settings dialog.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    this.permissionDenyCount++;
                    if (permissionDenyCount == 2 || permissionDenyCount == 3) {

                        // A count of 3 leaves the whole method, skipping any permissions still in
                        // the loop.
                        if (this.permissionDenyCount == 3) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Give permission to access all video audio and image");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                // Going back to 1 means the next denial with a rationale brings
                                // the count to 2 and shows this dialog again.
                                permissionDenyCount = 1;
                                awaitingSettingsReturn = false;
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        AlertDialog retryDialog = builder.create();
                        retryDialog.show();
                        retryDialog.setCancelable(false);
                    }
                } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    // Granted after all: nothing more to do.
                } else {
                    showPermissionDialog(this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        // awaitingSettingsReturn is set only when the user picks the settings button, so this runs
        // once after that trip. checkStoragePermission requests the permissions again, once, when
        // either is still missing.
        if (this.awaitingSettingsReturn) {
            checkStoragePermission();
            this.awaitingSettingsReturn = false;
        }
    }

    /**
     * Serves the activity's fragments list, so getItem returns the same instances that setupTabs
     * created.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Fragment for the given page
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        // Title for the given page
        @Override
        public CharSequence getPageTitle(int i) {
            // Page 0 is titled "All" and every other page "home".
            return i == 0 ? "All" : "home";
        }
    }
}
