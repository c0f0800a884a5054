package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.meituan.android.common.locate.provider.AppContext;

import org.json.JSONObject;

public class LocationUtils {

    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the GPS or the network provider is on.
     */
    public static boolean isLocationServiceStart(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Coordinates within range and not both 0.
     */
    public static boolean isValidLatLon(Location location) {
        return location != null && locCorrect(location.getLatitude(), location.getLongitude());
    }

    /**
     * Coordinates within range and not both 0.
     */
    public static boolean locCorrect(double lat, double lng) {
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180 && !(lat == 0 && lng == 0);
    }

    /**
     * Great-circle distance in metres.
     */
    public static double meterDistanceBetweenPoints(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * The newest last-known fix of the enabled providers as JSON ({"lat", "lng", "acc", "time",
     * "provider"}), or "{}" when there is none. maxCount is not used by this one-fix form.
     */
    public static String getLocationFingerprint(int maxCount) {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        if (context == null) {
            return json.toString();
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (isValidLatLon(location) && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                json.put("lat", best.getLatitude());
                json.put("lng", best.getLongitude());
                json.put("acc", best.getAccuracy());
                json.put("time", best.getTime());
                json.put("provider", best.getProvider());
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return json.toString();
    }

    /**
     * The user id kept under "userid" in the location SDK's preference file; "" when none is kept
     * or before the SDK has a context.
     */
    public static String getUseridFromSP() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("location_config_center", Context.MODE_PRIVATE).getString("userid", "");
    }
}
