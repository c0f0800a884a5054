/*
 * Static tracking state shared by every activity: a rolling log of recent event names, the app
 * version, and display metrics captured once. recordEvent drops the oldest entries before adding,
 * so the log holds at most twenty names. readDisplayMetrics fills the screen fields only on its
 * first call that finds resources, and ignores later calls.
 */
package com.meituan.android.contacts.flurry;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.LinkedList;

public final class FlurryTracker {

    private static final LinkedList<String> recentEvents = new LinkedList<>();
    private static String appVersion;

    private static int densityDpi;

    private static float density;

    private static boolean initialized;

    private static boolean enabled = true;

    private static String sessionId;

    private static int screenHeight;

    private static int screenWidth;

    public static void recordEvent(String event) {
        // Example: with twenty entries, one is polled, and adding the new event brings the count
        // back to twenty.
        while (recentEvents.size() >= 20) {
            recentEvents.poll();
        }

        recentEvents.offer(event);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void readDisplayMetrics(Context context) {
        if (!initialized && context.getResources() != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
            densityDpi = metrics.densityDpi;
            initialized = true;
        }
    }

    public static void setAppVersion(String appVersion) {
        FlurryTracker.appVersion = appVersion;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
