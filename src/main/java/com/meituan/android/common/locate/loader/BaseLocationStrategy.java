package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;

/**
 * Decides which locations a loader hands on (adopt) and which end the search (goodEnough).
 * Cached locations stay valid for cacheValid ms, those of the "mark" provider for markValid ms.
 */
public abstract class BaseLocationStrategy {
    protected final LocationLoaderFactory.LoadStrategy strategy;
    protected long cacheValid = 300 * 1000L;
    protected long markValid = 300 * 1000L;
    protected float gpsDistanceGap = 10f;

    protected BaseLocationStrategy(LocationLoaderFactory.LoadStrategy strategy) {
        this.strategy = strategy;
    }

    public float getGpsDistanceGap() {
        return gpsDistanceGap;
    }

    public abstract boolean adopt(LocationInfo locationInfo);

    public abstract boolean adopt(MtLocationInfo locationInfo);

    public abstract boolean goodEnough(LocationInfo locationInfo);

    public abstract boolean goodEnough(MtLocationInfo locationInfo);
}
