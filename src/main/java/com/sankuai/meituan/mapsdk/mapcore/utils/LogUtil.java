package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String message) {
        Log.d("mtmap", message);
    }
}
