/*
 * Stand-in for ExoPlayer's progressive media source (minified name s), built by its factory s.a:
 * it only carries the Uri that the stand-in player y0 hands to MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.i1.g0.g_2;

public class s {

    public final Uri uri;

    s(Uri uri) {
        this.uri = uri;
    }

    /** Stand-in for the media source factory: new s.a(dataSourceFactory).a(uri). */
    public static class a {

        private final g_2 dataSourceFactory;

        public a(g_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * The data source factory goes unused here. ExoPlayer's media source reads its media
         * through it.
         */
        public s a(Uri uri) {
            return new s(uri);
        }
    }
}
