/*
 * Stand-in for ExoPlayer's SimpleCache, built once by MyApplication and cast to i1.g0.u by the
 * players. It only carries what it is given: nothing is written to the cache directory.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.d1.c_2;
import com.google.android.exoplayer2.i1.g0.u;

import java.io.File;

public class SimpleCache implements u {

    private final File cacheDir;
    private final LeastRecentlyUsedCacheEvictor evictor;
    private final c_2 databaseProvider;

    /**
     * A second instance on the same folder does not throw here, unlike ExoPlayer's SimpleCache.
     */
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor, c_2 databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        this.databaseProvider = databaseProvider;
    }
}
