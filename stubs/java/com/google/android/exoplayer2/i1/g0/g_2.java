/*
 * Stand-in for ExoPlayer's cache data source factory (minified name i1.g0.g_2): it only carries
 * what it is given (no caching), and is passed on to source.s.a.
 */
package com.google.android.exoplayer2.i1.g0;

import com.google.android.exoplayer2.i1.s;

public class g_2 {

    private final u cache;
    private final s upstreamFactory;
    private final int flags;

    public g_2(u cache, s upstreamFactory, int flags) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.flags = flags;
    }
}
