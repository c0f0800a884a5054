package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A location with when it was got and whether it came from a cache.
 */
public class LocationInfo {
    public final Location location;
    public final boolean isCachedLocation;
    public final long locationGotTime;

    public LocationInfo(Location location, boolean isCachedLocation, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = locationGotTime;
    }
}
