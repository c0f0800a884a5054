// Stand-in for the RN navigation library's ActivityUtils (not among the sources).
package com.meituan.rn.navigation.util;

import android.app.Activity;

public class ActivityUtils {
    /** An activity that is gone, finishing or destroyed can no longer start or finish screens. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
