package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;

/**
 * Holds the application context for the map SDK; MapView sets it.
 */
public final class MapsInitializer {
    private static Context context;

    private MapsInitializer() {
    }

    public static void initialize(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }
}
