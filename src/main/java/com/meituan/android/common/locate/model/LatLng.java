/*
 * Immutable latitude/longitude pair with a range check and value equality based on the exact bit
 * patterns of both coordinates.
 */
package com.meituan.android.common.locate.model;

import java.io.Serializable;

public final class LatLng implements Serializable {

    private final double latitude;

    private final double longitude;

    public LatLng(double latitude, double longitude) {
        // Bounds are inclusive: 90 and -180 are accepted, while 90.0001 is rejected. NaN passes,
        // because Math.abs(NaN) > 90 is false.
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180)
            throw new IllegalArgumentException("Can't have lat/lon values out of (-90,90)/(-180/180)");
        this.latitude = latitude;
        this.longitude = longitude;

    }

    public String toGeoString() {
        return com.meituan.android.common.locate.util.GeoUtils.toGeoString(this);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        Class<?> clazz = obj.getClass();
        if (LatLng.class != clazz) {
            return false;
        }
        final LatLng other = (LatLng) obj;
        // Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0, which keeps
        // equals consistent with hashCode.
        if (Double.doubleToLongBits(this.latitude) != Double.doubleToLongBits(other.latitude)) {
            return false;
        }
        if (Double.doubleToLongBits(this.longitude) != Double.doubleToLongBits(other.longitude)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        long tmp = Double.doubleToLongBits(this.latitude);
        // Folds the 64-bit pattern into 32 bits by XORing its high and low halves, then mixes it
        // into the result with the usual multiplier of 31.
        result = (31 * result) + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(this.longitude);
        result = (31 * result) + (int) (tmp ^ (tmp >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "(" + latitude + "," + longitude + ")";
    }

}
