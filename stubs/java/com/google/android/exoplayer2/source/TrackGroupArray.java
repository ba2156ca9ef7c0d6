/*
 * Stand-in for ExoPlayer's TrackGroupArray: only a parameter type of p0.a.J.
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
