/*
 * Stand-in for the helper class (minified name o0) that the app's p0.a implementations call from
 * three of their callbacks. Nothing is done with them here.
 */
package com.google.android.exoplayer2;

public final class o0 {

    private o0() {
    }

    public static void a(p0.a listener, boolean isPlaying) {
    }

    public static void d(p0.a listener, int reason) {
    }

    public static void j(p0.a listener, z0 timeline, int reason) {
    }
}
