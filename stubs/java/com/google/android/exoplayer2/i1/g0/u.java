/*
 * Stand-in for ExoPlayer's Cache type (minified name i1.g0.u): the type the app casts
 * MyApplication.simpleCache to. SimpleCache implements it. Nothing is cached.
 */
package com.google.android.exoplayer2.i1.g0;

public interface u {
}
