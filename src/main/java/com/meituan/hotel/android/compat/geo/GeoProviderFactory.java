package com.meituan.hotel.android.compat.geo;

import android.content.Context;

/**
 * The city source of the hotel modules.
 */
public final class GeoProviderFactory {

    private GeoProviderFactory() {
    }

    public static GeoProvider getProvider(Context context) {
        return new DefaultGeoProvider(context);
    }
}
