/*
 * Process-wide cache of reverse-geocoding results keyed by approximate location, read by
 * GeoCoderImpl before a network lookup and filled after a successful one. Keys are kept both in a
 * list, scanned linearly with tolerance-based equality, and in a map from each stored key to its
 * result. Both collections are static, and the put and get methods synchronize on the singleton.
 */
package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationAddressCache {
    private static volatile LocationAddressCache mInstance = null;
    private static CopyOnWriteArrayList<SimpleLoc> mLocationsList = new CopyOnWriteArrayList<SimpleLoc>();
    private static Map<SimpleLoc, com.meituan.android.common.locate.AddressResult> mLocationsMap = new HashMap<SimpleLoc, com.meituan.android.common.locate.AddressResult>();

    private LocationAddressCache() {

    }

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static LocationAddressCache getInstance() {
        if (mInstance == null) {
            synchronized (LocationAddressCache.class) {
                if (mInstance == null) {
                    mInstance = new LocationAddressCache();
                }
            }
        }
        return mInstance;
    }

    public synchronized void putAddress(Location loc, com.meituan.android.common.locate.AddressResult addressResult) {
        SimpleLoc temp = new SimpleLoc(loc);
        if (mLocationsList == null || mLocationsList.isEmpty()) {
            mLocationsList.add(temp);
            mLocationsMap.put(temp, addressResult);
        } else {
            // stored unless a cached entry already matches this location
            for (SimpleLoc tempSL : mLocationsList ) {
                // The first stored result for a nearby location is kept; a later result for a
                // matching location is dropped, not replaced.
                if (temp.equals(tempSL)) {
                    return;
                }
            }
            mLocationsList.add(temp);
            mLocationsMap.put(temp, addressResult);
        }
    }

    public synchronized com.meituan.android.common.locate.AddressResult getAddress(Location loc) {
        SimpleLoc temp = new SimpleLoc(loc);
        com.meituan.android.common.locate.AddressResult ret = null;
        for (SimpleLoc tempSL : mLocationsList ) {
            if (temp.equals(tempSL)) {
                try {
                    // Looks up with the stored list element, the exact key object placed in the
                    // map, rather than with temp, which only matches it within tolerance.
                    ret = mLocationsMap.get(tempSL);
                } catch (Exception e) {
                    LogUtils.log(LocationAddressCache.class, e);
                }
                break;
            }
        }
        return ret;
    }

    static class SimpleLoc {
        private final double lat;
        private final double lng;
        private final float accuracy;
        public SimpleLoc(Location loc) {
            // A null location becomes a key at 0,0 with accuracy 0, so it matches other
            // null-location keys.
            if (loc == null) {
                com.meituan.android.common.locate.util.LogUtils.d("LocationAddressCache SimpleLoc location is null!");
                lat = 0;
                lng = 0;
                accuracy = 0;
            } else {
                lat = loc.getLatitude();
                lng = loc.getLongitude();
                accuracy = loc.getAccuracy();
            }
        }
        public double getLat() {
            return lat;
        }
        public double getLng() {
            return lng;
        }
        public float getAccuracy() {
            return accuracy;
        }
        /**
         * Keys match when latitude and longitude each differ by under 0.0001 and accuracy by under
         * 10; for example 39.90001 and 39.90009 with accuracies 25 and 34 match. The relation is
         * not transitive, so the first matching entry in list order wins.
         */
        @Override
        public boolean equals(Object obj) {
            boolean flag = false;
            if (obj instanceof SimpleLoc) {
                SimpleLoc loc = (SimpleLoc) obj;
                // 坐标相差<0.0001即认为同一个地址
                if (isEquals(lat, loc.getLat()) && isEquals(lng, loc.getLng()) && isEquals(accuracy, loc.getAccuracy()))
                    flag = true;
            }
            return flag;
        }
        private boolean isEquals(double i, double j) {
            return Math.abs(i - j) < 0.0001;
        }
        private boolean isEquals(float i, float j) {
            return Math.abs(i - j) < 10;
        }
    }
}
