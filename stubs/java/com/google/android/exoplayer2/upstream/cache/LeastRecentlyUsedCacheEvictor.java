/*
 * Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor, given to SimpleCache by MyApplication.
 * It only carries the size it is given; nothing is evicted because nothing is cached.
 */
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor {

    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
