package com.meituan.epassport.base.utils;

import android.app.Activity;

/**
 * Checks before a screen is touched from a callback that may come late.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * True when there is no activity, or it is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
