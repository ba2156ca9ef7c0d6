/*
 * Exit screen shown before the app closes. It sizes a spacer and the ad media area from
 * Splash_act.screenHeight, fills a grid of other apps from Splash_act.appListItems, and offers
 * buttons to quit, stay, or open the store listing. When a network is available it asks Facebook
 * for a native ad first, and only on a Facebook error does it chain to an AdMob native ad; if that
 * also fails, the placeholder is hidden and no ad shows. Only the latest AdMob ad is held, and it
 * is destroyed with the activity.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Thank_you_act extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds the inflated Facebook ad view and is hidden when Facebook reports an error.
     */
    private NativeAdLayout fbNativeAdLayout;
    public NativeAd fbNativeAd;
    private LinearLayout fbAdContainer;
    /**
     * Most recent AdMob native ad, kept so it can be destroyed when replaced or when the activity
     * ends.
     */
    private UnifiedNativeAd googleNativeAd;
    FrameLayout adPlaceholder;
    RelativeLayout adLayout;
    CardView cardView;
    private Space spacer;

    /**
     * Back does nothing, so only the quit and stay buttons close this screen; the rate button
     * opens the store but leaves this screen in place.
     */
    @Override
    public void onBackPressed() {
        //DO NOTHING
    }

    /**
     * Inflates fb_native into fbNativeAdLayout, fills it from the ad and registers it for
     * interaction; unregisterView first drops any earlier binding of this ad.
     */
    private void populateFacebookAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        fbAdContainer = (LinearLayout) layoutInflater.inflate(R.layout.fb_native, fbNativeAdLayout, false);
        fbNativeAdLayout.addView(fbAdContainer);
        LinearLayout adFacebookAdChoicesContainer = fbAdContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adChoicesView = new AdOptionsView(this, nativeAd, fbNativeAdLayout);
        // The AdChoices slot is emptied so the single options view sits alone at index 0.
        adFacebookAdChoicesContainer.removeAllViews();
        adFacebookAdChoicesContainer.addView(adChoicesView, 0);
        AdIconView adIconView = fbAdContainer.findViewById(R.id.native_icon_view);
        TextView adTitleTextView = fbAdContainer.findViewById(R.id.native_ad_title);
        MediaView adMediaView = fbAdContainer.findViewById(R.id.native_ad_media);

        ViewGroup.LayoutParams layoutParams = adMediaView.getLayoutParams();
        // Media height is a fifth of the screen height, e.g. 1920 px gives 384 px, matching the
        // spacer and the AdMob media view.
        layoutParams.height = Splash_act.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adMediaView.setLayoutParams(layoutParams);

        TextView adSocialContextView = fbAdContainer.findViewById(R.id.native_ad_social_context);
        TextView adBodyTextView = fbAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabelTextView = fbAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button adCallToActionButton = fbAdContainer.findViewById(R.id.native_ad_call_to_action);
        adTitleTextView.setText(nativeAd.getAdvertiserName());
        adBodyTextView.setText(nativeAd.getAdBodyText());
        adSocialContextView.setText(nativeAd.getAdSocialContext());
        // With no call to action the button turns INVISIBLE, keeping its space so the layout does
        // not shift.
        adCallToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adCallToActionButton.setText(nativeAd.getAdCallToAction());
        sponsoredLabelTextView.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button react to clicks; media and icon views are
        // passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitleTextView);
        clickableViews.add(adCallToActionButton);
        nativeAd.registerViewForInteraction(
                fbAdContainer,
                adMediaView,
                adIconView,
                clickableViews);


    }

    private void loadFacebookAd() {
        // Uses the Facebook placement id stored on Splash_act; the outcome arrives through the
        // listener below.
        fbNativeAd = new NativeAd(this, Splash_act.carouselPlaceholderId);
        fbNativeAd.loadAd();
        fbNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Facebook failed, so its layout is hidden and the AdMob request becomes the one
                // fallback.
                fbNativeAdLayout.setVisibility(View.GONE);

                loadAdmobNativeAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Background and visibility change before the identity check, so they apply even
                // when the callback is then ignored.
                adLayout.setBackgroundResource(R.drawable.ads_bg);
                fbNativeAdLayout.setVisibility(View.VISIBLE);
                // Ignores a callback for any ad other than the one this activity currently holds.
                if (fbNativeAd == null || fbNativeAd != ad) {
                    return;
                }
                populateFacebookAd(fbNativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private void loadAdmobNativeAd() {
        // Requests a native ad for the AdMob exit unit id held on Splash_act; success and failure
        // are handled by the two listeners set on the builder.
        AdLoader.Builder builder = new AdLoader.Builder(Thank_you_act.this, Splash_act.nativeExitAdUnit);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
// OnUnifiedNativeAdLoadedListener implementation.

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                adLayout.setBackgroundResource(R.drawable.round_white);

                // Only one AdMob ad is held at a time; the previous one is destroyed before being
                // replaced.
                if (googleNativeAd != null) {
                    googleNativeAd.destroy();
                }
                googleNativeAd = unifiedNativeAd;
                if (adPlaceholder.getVisibility() == View.GONE) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                }


                // Inflated without a parent, then swapped in after removeAllViews so the
                // placeholder shows only the newest ad view.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.google_native, null);
                populateAdmobNativeView(unifiedNativeAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }

        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hide the placeholder when the ad fails to load.
                // By this point the Facebook layout is already GONE, so no ad is shown at all.
                adPlaceholder.setVisibility(View.GONE);
            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset view to the UnifiedNativeAdView and fills it from the ad. A missing icon
     * collapses with GONE, while a missing body or call to action turns INVISIBLE and keeps its
     * space.
     */
    private void populateAdmobNativeView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        com.google.android.gms.ads.formats.MediaView adMediaView = adView.findViewById(R.id.ad_media);

        ViewGroup.LayoutParams layoutParams = adMediaView.getLayoutParams();
        layoutParams.height = Splash_act.screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adMediaView.setLayoutParams(layoutParams);

        adView.setMediaView(adMediaView);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns true only when an active network is connected or connecting; any exception while
     * querying the ConnectivityManager leaves info null, so the result is false.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivity.getActiveNetworkInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null && info.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

        recyclerView = findViewById(R.id.recycler_view);
        fbNativeAdLayout = findViewById(R.id.nativeAd);
        cardView = findViewById(R.id.cardview);
        spacer = findViewById(R.id.space);
        adLayout = findViewById(R.id.ad_lay);
        // The spacer gets the same fifth-of-screen height as the ad media views, e.g. 384 px on a
        // 1920 px screen.
        ViewGroup.LayoutParams l = spacer.getLayoutParams();
        l.height = Splash_act.screenHeight / 5;
        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(l);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        // Without a network neither ad request is made and adLayout is not made visible here.
        if (isNetworkAvailable(this)) {
            adLayout.setVisibility(View.VISIBLE);
            loadFacebookAd();
        }

        Button button = findViewById(R.id.exitapp);
        Button yes = findViewById(R.id.yes);
        Button no = findViewById(R.id.no);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Quit marks Splash_act.adsLoaded true, then finishAffinity closes this activity
                // and the activities below it in the task that share its affinity.
                Splash_act.adsLoaded = true;
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stay clears the flag and finishes only this screen, returning to the activity
                // beneath it.
                Splash_act.adsLoaded = false;
                finish();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the Play Store app through a market: URI first; if no activity handles
                    // it, the same listing opens as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });


        // The other-apps card shows only when Splash_act.appListItems has entries, laid out three
        // per row; otherwise it is hidden.
        if (Splash_act.appListItems.isEmpty() == false) {
            cardView.setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(new AppListAdapter(Thank_you_act.this, Splash_act.appListItems));
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The held AdMob ad is released with the screen, not only when a newer one replaces it.
        if (googleNativeAd != null) {
            googleNativeAd.destroy();
        }
        super.onDestroy();
    }
}
