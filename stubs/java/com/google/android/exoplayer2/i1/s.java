/*
 * Stand-in for ExoPlayer's default data source factory (minified name i1.s): it only carries what
 * it is given; MediaPlayer does the reading.
 */
package com.google.android.exoplayer2.i1;

import android.content.Context;

public class s {

    private final Context context;
    private final String userAgent;

    public s(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
