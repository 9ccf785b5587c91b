/*
 * Reuses TrackData instances through an androidx SimplePool holding at most 100, counting hits
 * when acquire returns a pooled instance and misses when a new one is allocated.
 */
package com.quavatro.inke.base.track;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDataPool {
    public static final int MAX_POOL_SIZE = 100;
    public static final AtomicInteger hitCount = new AtomicInteger(0);
    public static final AtomicInteger missCount = new AtomicInteger(0);
    public static final Pool<TrackData> trackDataPool = new SimplePool<>(MAX_POOL_SIZE);

    public static TrackData obtainTrackData() {
        TrackData data = trackDataPool.acquire();
        if (data == null) {
            missCount.incrementAndGet();
            return new TrackData();
        }
        hitCount.incrementAndGet();
        return data;
    }

    /**
     * Null is ignored; SimplePool.release returns false when the pool is full and throws
     * IllegalStateException if the instance is already pooled.
     */
    public static void release(TrackData data) {
        if (data != null) {
            trackDataPool.release(data);
        }
    }
}
