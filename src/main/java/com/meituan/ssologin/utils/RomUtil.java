package com.meituan.ssologin.utils;

import android.content.Context;
import android.os.Build;

/**
 * Which vendor way of darkening status-bar icons a device takes: 1 MIUI, 4 Flyme, 6 Android 6+,
 * 0 none.
 */
public class RomUtil {
    public static int getRomType(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return 1;
        } else if (maker.contains("meizu")) {
            return 4;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 6;
        }
        return 0;
    }
}
