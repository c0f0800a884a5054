// Stand-in for the Arbiter hook SDK: puts a chain of MTInstrumentation links in front of the
// Instrumentation of the app's ActivityThread, so the app can see (and redirect) activity launches.
package com.sankuai.meituan.arbiter.hook;

import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

public final class ArbiterHook {
    private static final String TAG = "ArbiterHook";
    private static volatile boolean debug;
    private static Object activityThread;
    private static Field instrumentationField;

    private ArbiterHook() {
    }

    /** Finds the app's ActivityThread and its Instrumentation, so links can be put in front of it. */
    public static synchronized void injectInstrumentationHook(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            activityThread = threadClass.getMethod("currentActivityThread").invoke(null);
            instrumentationField = threadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
        } catch (Exception e) {
            reportError("inject", e, null);
        }
    }

    /** Puts {@code instrumentation} at the head of the chain; it hands on to the previous head. */
    public static synchronized void addMTInstrumentation(MTInstrumentation instrumentation) {
        if (activityThread == null || instrumentationField == null) {
            return;
        }
        try {
            instrumentation.setNext((Instrumentation) instrumentationField.get(activityThread));
            instrumentationField.set(activityThread, instrumentation);
        } catch (Exception e) {
            reportError("add", e, null);
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void reportError(String key, Throwable error, Bundle extras) {
        Log.e(TAG, key + (extras == null ? "" : " " + extras), error);
    }
}
