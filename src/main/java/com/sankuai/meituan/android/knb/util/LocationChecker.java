/*
 * Reports location as available when either the GPS or the network provider is enabled. The check
 * goes through a privacy location manager created with the given fodder string.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import com.meituan.android.privacy.interfaces.LocationManager;
import com.meituan.android.privacy.interfaces.Privacy;

public class LocationChecker {

    public static boolean isLocationAvailable(Context context, String fodder, boolean whenError) {
        try {
            LocationManager locationManager = Privacy.createLocationManager(context, fodder);
            boolean gps = locationManager.isProviderEnabled("gps");
            boolean network = locationManager.isProviderEnabled("network");
            return gps || network;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return whenError;
        }
    }

}
