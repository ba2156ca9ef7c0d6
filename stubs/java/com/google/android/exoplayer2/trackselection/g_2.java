/*
 * Stand-in for ExoPlayer's TrackSelectionArray (minified name g_2): only a parameter type of
 * p0.a.J.
 */
package com.google.android.exoplayer2.trackselection;

public class g_2 {
}
