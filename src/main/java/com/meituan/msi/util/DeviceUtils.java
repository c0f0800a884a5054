/*
 * Maps the metrics device level to a score and caches the device's total RAM in bytes, signalling
 * failures with negative codes.
 */
package com.meituan.msi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.meituan.metrics.util.DeviceInfoUtils;

public class DeviceUtils {
    /**
     * Any level outside the three listed cases yields -1.
     */
    public static int getPerformanceScore(Context ctx) {
        DeviceInfoUtils.DeviceLevel level = DeviceInfoUtils.getDeviceLevel(ctx);
        switch (level) {
            case HIGH:
                return 90;
            case MIDDLE:
                return 50;
            case LOW:
                return 10;
            default:
                return -1;
        }
    }

    /**
     * Package-visible cache; only a positive reading is reused, so -1 (unset) forces a fresh
     * query.
     */
    @VisibleForTesting
    static long totalMemory = -1;

    public static long getTotalMemory(Context context) {
        if (totalMemory > 0) {
            return totalMemory;
        }

        // -2 means no context and -3 below means the system query threw; neither is cached, so a
        // later call tries again.
        if (context == null) {
            return -2;
        }

        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            return totalMemory = mi.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -3;
    }
}
