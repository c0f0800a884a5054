/*
 * Keeps the last location and its elapsed-realtime time in static fields behind one class lock, so
 * a Snapshot always pairs a location with the time stored alongside it. setGpsQuality writes into
 * that stored Location's extras under "gpsQuality".
 */
package com.meituan.android.common.locate.provider;

import android.location.Location;
import android.os.Bundle;

public class LocationCache {
    /**
     * Stays -1 until the first update.
     */
    private static long lastLocationTime = -1;
    private static Location lastLocation;

    public static class Snapshot {
        public long time;
        public Location location;

        public Snapshot(Location location, long time) {
            this.time = time;
            this.location = location;
        }
    }

    public static synchronized Snapshot getSnapshot() {
        // The Snapshot holds the same Location object, so later setGpsQuality writes show through
        // it.
        return new Snapshot(lastLocation, lastLocationTime);
    }

    public static synchronized void update(Location location, long elapsedRealtimeMillis) {
        lastLocation = location;
        lastLocationTime = elapsedRealtimeMillis;
    }

    /**
     * Does nothing when no location is stored. A missing extras bundle is created first and then
     * read back from the Location before the put.
     */
    public static synchronized void setGpsQuality(int quality){
        if(lastLocation != null){
            Bundle bundle = lastLocation.getExtras();
            if (bundle == null) {
                lastLocation.setExtras(new Bundle());
                bundle = lastLocation.getExtras();
            }
            bundle.putInt("gpsQuality", quality);
        }
    }
}
