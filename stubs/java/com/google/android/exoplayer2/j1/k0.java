/*
 * Stand-in for ExoPlayer's Util (minified name j1.k0), of which the app calls only T, the user
 * agent string for the data source factory.
 */
package com.google.android.exoplayer2.j1;

import android.content.Context;
import android.os.Build;

public final class k0 {

    private k0() {
    }

    public static String T(Context context, String applicationName) {
        // Leaves out the app and library versions that ExoPlayer adds to this string.
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
