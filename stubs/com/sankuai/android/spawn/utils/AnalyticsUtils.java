// Stand-in for the SDK's event analytics helper (outside code that did not come with the sources):
// an event is written to the log under its category, action, label and value.
package com.sankuai.android.spawn.utils;

import android.util.Log;

public final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    public static void logEvent(String category, String action, String label, String value) {
        Log.i("AnalyticsUtils", category + " / " + action + " / " + label + " / " + value);
    }

    public static void logEvent(String category, String action, String label) {
        logEvent(category, action, label, null);
    }
}
