/*
 * Runs the launch screen: it asks for storage access, and on a grant it plays a 5 second progress
 * animation whose end opens MainActivity. When the device is online, onCreate also starts a remote
 * config fetch and a request for the app list; their callbacks fill static fields that other
 * screens read, such as the ad unit ids, updateNow and appListItems. The permission result, the
 * settings return in onResume and the button click all lead back to progressAnimator, and its
 * final value calls goToNextScreen. A forced update (updateNow == 1) stops navigation and shows
 * the Play Store dialog instead.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.dd.CircularProgressButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Data.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Data.APIInterface;
import com.dalnenia.shortvideostatus.videostatusmaker.Data.AppList;
import com.dalnenia.shortvideostatus.videostatusmaker.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that gets storage permission, fetches remote config and the app list when online,
 * runs a 5 second progress animation, then opens MainActivity unless an update is required.
 */
public class Splash_act extends AppCompatActivity {

    /**
     * The request code for every permission request made here; onRequestPermissionsResult only
     * handles results that carry it.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;

    /**
     * Static, so it outlives this activity and other screens can read it; onCreate replaces it
     * with an empty list before loadAppList adds entries asynchronously.
     */
    public static List<AppList.DATum> appListItems;

    /**
     * Set when the user is sent to the app settings screen, so that onResume checks the permission
     * again once and then clears the flag.
     */
    boolean pendingSettingsReturn = false;
    /**
     * Counts denials that still allow another request; onRequestPermissionsResult uses the value 2
     * to show the retry prompt, and the retry resets it to 1.
     */
    int permissionDenials = 0;
    public FirebaseRemoteConfig remoteConfig;
    CircularProgressButton progressButton;
    /**
     * Set together with configFetched only after a successful fetch; both stay false when offline
     * or when the fetch fails.
     */
    public boolean remoteConfigReady;
    public boolean configFetched;
    ValueAnimator progressAnimator;
    LottieAnimationView lottieView;
    public static int screenHeight;


    private Timer timer;
    Dialog loadingDialog;
    TimerTask timerTask;

    /**
     * updateNow == 1 forces an update: both the button and goToNextScreen then show the update
     * dialog instead of moving on. It stays at its default unless the config has Online_Ads_ID set
     * to 1.
     */
    public static int onlineAdsId, updateNow;

    public static boolean adsLoaded;
    public static boolean showSplashAds = true;




    public static boolean dataReady;

    public static String baseUrl = "http://203.0.113.10:1452/";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=", appPackageName = "" +
            "com.-----";

    public static String appOpenAdUnit = "YOUR_APP_OPEN_AD_UNIT_ID";
    public static String interstitialAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
        public static String nativeHomeAdUnit = "YOUR_NATIVE_HOME_AD_UNIT_ID";
        public static String nativeExitAdUnit = "YOUR_NATIVE_EXIT_AD_UNIT_ID";
        public static String nativeBannerAdUnit = "YOUR_NATIVE_BANNER_AD_UNIT_ID";
        public static String nativeBannerImageAdUnit = "YOUR_NATIVE_BANNER_IMAGE_AD_UNIT_ID";
        public static String carouselPlaceholderId   = "_CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
        public static String carouselImageId = "_CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
        public static String facebookBannerAdUnit = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

        /**
         * Set in onCreate; it ends with a separator so callers can append a file name directly.
         */
        public static String saveDirectory ;
    private APIInterface apiService;
    androidx.appcompat.app.AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_act);

        // The path is the Downloads folder of external storage, then a folder named after the
        // app_name string resource.
        saveDirectory = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name) + File.separator ;

        // This load uses the default unit ids; fetchRemoteConfig may drop the result and load
        // again with the fetched ids.
        if (MyApplication.isAdmobAdsShow())
            InterstitialAdHelper.loadInterstitial(Splash_act.this);

        AdFallbackHelper.initAds(this);


        progressButton      = findViewById(R.id.circularButton1);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no update is forced, a tap only navigates once the animator has stopped, so
                // a tap during the 5 seconds does nothing.
                if (updateNow == 1) {
                    showUpdateDialog();
                } else {
                    if (progressAnimator != null && !progressAnimator.isRunning()) {
                        goToNextScreen();
                    }
                }

            }
        });

        lottieView          = (LottieAnimationView) findViewById(R.id.lottieAnimation);

        progressButton.setCompleteText("START");

        // Goes from 1 to 100 over 5000 ms, easing in and out; the values drive the button's
        // progress.
        progressAnimator = ValueAnimator.ofInt(1, 100);
        progressAnimator.setDuration(5000);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        //Listener to update progress layout
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Reaching 100 hides the Lottie view and navigates. The button still gets the
                // final progress value after that.
                if ((Integer) valueAnimator.getAnimatedValue() == 100) {
                    lottieView.setVisibility(View.INVISIBLE);
                    goToNextScreen();
                }
                progressButton.setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        // checkStoragePermission starts the animator itself when the permission is granted on
        // Android M or later; on older releases it only returns true, so this start is the one
        // that runs there.
        if (checkStoragePermission()) {
            lottieView.setVisibility(View.VISIBLE);
            progressButton.setVisibility(View.GONE);
            progressAnimator.start();
        }



        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Set to true every time, whether or not the network is up.
        dataReady = true;
        apiService =
                APIClient.getClient().create(APIInterface.class);
        // Cleared before loadAppList runs, so entries from an earlier launch in the same process
        // are not kept.
        appListItems = new ArrayList<>();
        timer = new Timer();



        // When offline, neither request runs: the default ad ids stay, updateNow keeps its value
        // and appListItems stays empty.
        if (isNetworkConnected()) {
            fetchRemoteConfig();
            loadAppList();

        }

        // Built as a non-cancelable dialog with no title and an animated loading image; the timer
        // task created in createTimerTask dismisses it.
        loadingDialog = new Dialog(Splash_act.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.ads_show_dialog);
        loadingDialog.setCancelable(false);
        final ImageView loading = (ImageView) loadingDialog.findViewById(R.id.loading);
        com.bumptech.glide.Glide.with(Splash_act.this)
                .load(R.drawable.videoprogressbar)
                .placeholder(R.drawable.videoprogressbar)
                .centerInside()
                .into(loading);

    }



    /**
     * Sends the request with a fixed query string. Only an HTTP 200 response with a non-null body
     * adds entries; a failure leaves the list empty.
     */
    private void loadAppList() {
        apiService.doGetAppList("sample studio").enqueue(new Callback<AppList>() {
            @Override
            public void onFailure(Call<AppList> call, Throwable t) {
                call.cancel();  //connection failed
            }

            @Override
            public void onResponse(Call<AppList> call, Response<AppList> response) {
                if (response.code() == 200) {//connected successfully
                    AppList appList = response.body();
                    if (appList != null) {

                        List<AppList.DATum> app_List = appList.getDATA();

                        if (!app_List.isEmpty()) {
                            for (int i = 0; i < app_List.size(); i++) {

                                // Drops the entry for this app's own package, so the list holds
                                // only other apps.
                                if (!app_List.get(i).getPackageName().equals(getPackageName())) {
                                    appListItems.add(app_List.get(i));
                                }

                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable, so the back key cannot close it. Tapping the layout or the update button
     * dismisses it and opens the store page.
     */
    private void showUpdateDialog() {

        final Dialog pausedialog = new Dialog(Splash_act.this);

        pausedialog.setContentView(R.layout.dialog_common);
        pausedialog.getWindow().setGravity(Gravity.CENTER);
        pausedialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pausedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pausedialog.setCancelable(false);
        pausedialog.show();
        pausedialog.findViewById(R.id.lytDialog).setOnClickListener(v -> {
            pausedialog.dismiss();
            openPlayStore();
        });

        pausedialog.findViewById(R.id.btnUpdateApp).setOnClickListener(v -> {
            pausedialog.dismiss();
            openPlayStore();
        });


    }


    /**
     * Builds settings with e(0), applies them with j, then waits for the Task returned by b(). The
     * listener is bound to this activity, so the Tasks API drops it once the activity stops.
     */
    public void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.c();
        FirebaseRemoteConfigSettings.Builder configsettings = new FirebaseRemoteConfigSettings.Builder();
        configsettings.e(0);
        remoteConfig.j(configsettings.d());
        remoteConfig.b().addOnCompleteListener(Splash_act.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Nothing changes on failure; the defaults from the field declarations stay in
                // use.
                if (task.isSuccessful()) {
                    remoteConfig.a();
                    configFetched = true;
                    // A missing or non-numeric config value counts as 0.
                    MyApplication.setAdmobAdsShow(configInt(remoteConfig.e("AdmobAdsShow") + "") == 1);
                    remoteConfigReady = true;
                    if (1 == 1) {
                        // Only when this value is 1 does the config replace the ad unit ids,
                        // updateNow and the store link and package. Any other value, including a
                        // missing one, keeps the defaults.
                        onlineAdsId = configInt(remoteConfig.e("Online_Ads_ID") + "");
                        if (onlineAdsId == 1) {
                            interstitialAdUnit = remoteConfig.e("google_intrestial") + "";
                            nativeAdUnit = remoteConfig.e("google_native") + "";
                            nativeHomeAdUnit = remoteConfig.e("google_native_home") + "";
                            nativeBannerAdUnit = remoteConfig.e("google_native_banner") + "";
                            nativeExitAdUnit = remoteConfig.e("google_native_exit") + "";
                            nativeBannerImageAdUnit = remoteConfig.e("google_native_banner_Image_Screen") + "";
                            updateNow = configInt(remoteConfig.e("updatenow") + "");
                            // openPlayStore joins these two strings, so together they must form
                            // the full store URL.
                            playStoreUrl = remoteConfig.e("playstore_link") + "";
                            appPackageName = remoteConfig.e("package_name") + "";

                            // Drops the interstitial that was requested in onCreate with the old
                            // unit ids, and, when ads are enabled, requests one again now that the
                            // ids have been replaced.
                            InterstitialAdHelper.interstitialAd = null;
                            if (MyApplication.isAdmobAdsShow())
                                InterstitialAdHelper.loadInterstitial(Splash_act.this);
                        }
                    }
                }
            }
        });
    }

    /** The config value as a number, or 0 when it is missing (empty) or not a number. */
    private static int configInt(String value) {
        // For example, "12" gives 12, while "" and "1.0" both make parseInt throw and give 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Guarded so a second call does nothing while the first dialog is still showing. Both outcomes
     * stay inside the dialogs, because the dialogs cannot be cancelled.
     */
    public void showPermissionDialog(Context context, String title, String message, String positiveText, String negativeText) {
        if (alertDialog == null || alertDialog != null && !alertDialog.isShowing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            if (title != null && title.length() > 0)
                builder.setTitle(title);
            if (message != null)
                builder.setMessage(message);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Set before leaving so onResume knows to check the permission again when the
                    // user returns from settings.
                    pendingSettingsReturn = true;
                    openAppSettings(Splash_act.this);
                }
            });

            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Cancel does not give up at once: a second prompt either asks again with Yes
                    // or closes the splash screen with No.
                    androidx.appcompat.app.AlertDialog.Builder alertbox = new androidx.appcompat.app.AlertDialog.Builder(Splash_act.this);
                    alertbox.setMessage("Give permission to access all video audio and image");
                    alertbox.setCancelable(false);
                    alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                            // This request asks for write access only, while
                            // checkStoragePermission asks for both read and write.
                            androidx.core.app.ActivityCompat.requestPermissions(Splash_act.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                        }
                    });

                    alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
                    Dialog retryDialog = alertbox.create();
                    retryDialog.show();
                    retryDialog.setCancelable(false);

                }

            });

            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.setCancelable(false);
        }
    }

    /**
     * The URL is playStoreUrl followed by appPackageName. If no activity takes the flagged intent,
     * the same URL is tried again without the flags.
     */
    public void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl + appPackageName)));
        }
    }

    /**
     * Uses the active network from ConnectivityManager; it returns false when there is none or
     * when it is not connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Returns true only when nothing has to be asked. On M and later, a missing read or write
     * grant sends a request for both and returns false, and the animation then starts from
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)) {
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                return false;
            } else {
                // This starts the animation itself instead of leaving it to the caller, so
                // onResume gets the animation after a return from settings.
                lottieView.setVisibility(View.VISIBLE);
                progressAnimator.start();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Each permission in the result is handled on its own. When no rationale is needed, the
     * permission is either granted or denied with no further prompt allowed, and only the second
     * case sends the user to settings.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0) {
                    for (String permission : permissions) {
                        boolean showRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (!showRationale) {
                            // The isFinishing check keeps the animation from starting, and later
                            // calling goToNextScreen, on an activity that is already closing.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                if (!isFinishing()) {
                                    lottieView.setVisibility(View.VISIBLE);
                                    progressAnimator.start();
                                }
                            } else {
                                showPermissionDialog(Splash_act.this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                            }
                        } else {

                            // With both permissions denied in one result, the loop runs twice: the
                            // count goes to 1 and then 2, so the retry prompt appears on the
                            // second pass.
                            permissionDenials += 1;
                            // A count of 3 returns and skips any permissions left in the loop; a
                            // count of 1 or above 3 shows nothing.
                            if (permissionDenials == 2 || permissionDenials == 3) {
                                if (permissionDenials == 3) {
                                    return;
                                } else {
                                    androidx.appcompat.app.AlertDialog.Builder alertbox = new androidx.appcompat.app.AlertDialog.Builder(this);
                                    alertbox.setMessage("Give permission to access all video audio and image");

                                    alertbox.setCancelable(false);
                                    alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.cancel();
                                            androidx.core.app.ActivityCompat.requestPermissions(Splash_act.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

                                            // Resets the count so that one more denial after this
                                            // retry brings it back to 2 and shows the prompt
                                            // again.
                                            permissionDenials = 1;
                                            pendingSettingsReturn = false;
                                        }
                                    });

                                    alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            finish();
                                        }
                                    });

                                    Dialog alert = alertbox.create();
                                    alert.show();
                                    alert.setCancelable(false);

                                }
                            }
                        }
                    }
                }
        }
    }


    /**
     * Opens the system details screen for this package through a package: URI. NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the recents list.
     */
    public void openAppSettings(Splash_act activity) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * Called when the animation ends and from the button. When an update is forced, it shows the
     * update dialog each time it is called; otherwise it opens MainActivity and finishes the
     * splash screen so back cannot return to it.
     */
    public void goToNextScreen() {
        if (updateNow == 1) {
            showUpdateDialog();
        } else {
            startActivity(new Intent(Splash_act.this, MainActivity.class));
            finish();
        }

    }



    /**
     * Each call builds a new task, because a TimerTask can only be scheduled once.
     */
    public void createTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                loadingDialog.dismiss();
            }
        };
    }

    /**
     * Cancelling stops every scheduled task; a cancelled Timer takes no new tasks, so onResume
     * builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
        timer.purge();
    }

    /**
     * Left empty with no call to super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after a trip to the settings screen, and checkStoragePermission starts the
        // animation if the grant is now there.
        if (pendingSettingsReturn) {
            checkStoragePermission();
            pendingSettingsReturn = false;
        }
        // The old Timer is cancelled and replaced here because onPause may already have cancelled
        // it.
        timer.cancel();
        timer = new Timer();
        // A task is scheduled only once timerTask has been set. It then starts after 500 ms and
        // repeats every second on the timer's thread.
        if (timerTask != null) {
            createTimerTask();
            timer.schedule(timerTask, 500, 1000);
        }

    }
}
