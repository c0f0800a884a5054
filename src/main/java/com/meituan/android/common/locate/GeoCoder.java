package com.meituan.android.common.locate;

import android.location.Location;

import java.io.IOException;

/**
 * Reverse geocoding: the address at a location, or null for a null location.
 */
public interface GeoCoder {
    Address getAddress(Location location) throws IOException;
}
