/*
 * Stand-in for Audience Network's AdOptionsView (the AdChoices icon): a plain, empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        // Both ad arguments are ignored here.
        super(context);
    }
}
