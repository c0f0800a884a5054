package com.meituan.android.common.locate;

import android.location.Location;

/**
 * The SDK's location: a platform Location.
 */
public class MtLocation extends Location {
    public MtLocation(Location location) {
        super(location);
    }
}
