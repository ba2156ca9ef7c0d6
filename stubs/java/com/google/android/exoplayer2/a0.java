/*
 * Stand-in for ExoPlayer's playback exception (minified name a0): what the stand-in player y0
 * hands to p0.a.j when MediaPlayer cannot open or play a source.
 */
package com.google.android.exoplayer2;

public class a0 extends Exception {

    public a0(String message, Throwable cause) {
        super(message, cause);
    }
}
