/*
 * Stand-in for ExoPlayer's PlaybackParameters (minified name m0): only a parameter type of p0.a.c.
 */
package com.google.android.exoplayer2;

public class m0 {
}
