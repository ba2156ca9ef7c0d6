/*
 * Stand-in for ExoPlayer's Player (minified name p0), used only for its listener interface p0.a,
 * which the app's player screens implement. Only y(playWhenReady, state) and j(error) are called
 * by the stand-in player y0; the other callbacks are the ones the app overrides, kept empty.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.g_2;

public interface p0 {

    interface a {
        default void n(z0 timeline, int reason) {
        }

        default void B(z0 timeline, Object manifest, int reason) {
        }

        default void J(TrackGroupArray trackGroups, g_2 trackSelections) {
        }

        default void e(boolean value) {
        }

        default void u(boolean value) {
        }

        default void P(boolean isPlaying) {
        }

        /** playbackState: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void y(boolean playWhenReady, int playbackState) {
        }

        default void d(int reason) {
        }

        default void g(int value) {
        }

        default void Z(int value) {
        }

        default void j(a0 error) {
        }

        default void c(m0 playbackParameters) {
        }

        default void l() {
        }
    }
}
