/*
 * Stand-in for ExoPlayer's Timeline (minified name z0): only a parameter type of p0.a callbacks.
 */
package com.google.android.exoplayer2;

public class z0 {
}
