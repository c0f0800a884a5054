/*
 * Checks location permission through PermissionChecker2 and whether any system location provider
 * is switched on.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.location.LocationManager;

import com.meituan.msi.privacy.permission.PermissionChecker2;

public class LocationUtils2 {

    public static boolean isLocatePermitted(Context context, String shieldInfo) {
        return hasLocatePermission(context, shieldInfo);
    }

    /**
     * Granted if either the one-shot or the continuous scope passes; the second check runs only
     * when the first fails.
     */
    public static boolean hasLocatePermission(Context context, String shieldInfo) {
        return PermissionChecker2.isPermissionGranted(context, "Locate.once", shieldInfo)
                || PermissionChecker2.isPermissionGranted(context, "Locate.continuous", shieldInfo);
    }

    /**
     * context must not be null; a missing LocationManager reads as disabled, otherwise any one of
     * network, GPS or passive suffices.
     */
    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        } else {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        }
    }
}
