// Stand-in for the spawn library's geo helper (not among the sources): distances in metres.
package com.sankuai.android.spawn.utils;

import android.location.Location;

public class GeoUtils {
    /** Metres from (lat, lng) to {@code location}. */
    public static float distance(double lat, double lng, Location location) {
        float[] result = new float[1];
        Location.distanceBetween(lat, lng, location.getLatitude(), location.getLongitude(), result);
        return result[0];
    }
}
