package com.sankuai.meituan.android.knb.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** False for null and for an activity that is finishing or destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
