/*
 * Stand-in for ExoPlayer's database provider (minified name d1.c_2), given to SimpleCache by
 * MyApplication. It only carries its context; no database is opened.
 */
package com.google.android.exoplayer2.d1;

import android.content.Context;

public class c_2 {

    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}
