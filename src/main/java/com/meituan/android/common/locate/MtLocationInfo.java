package com.meituan.android.common.locate;

/**
 * The MtLocation form of LocationInfo.
 */
public class MtLocationInfo {
    public final MtLocation location;
    public final boolean isCachedLocation;
    public final long locationGotTime;

    public MtLocationInfo(MtLocation location, boolean isCachedLocation, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = locationGotTime;
    }
}
