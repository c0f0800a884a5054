package com.meituan.android.privacy.interfaces;

import android.content.Context;

/** The location service, used under a business token. */
public class LocationManager {
    private final android.location.LocationManager manager;
    private final String token;

    LocationManager(Context context, String token) {
        this.manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.token = token;
    }

    public boolean isProviderEnabled(String provider) {
        return manager != null && manager.isProviderEnabled(provider);
    }
}
