// Stand-in for the Arbiter hook SDK's debug log: written only in a debuggable app.
package com.sankuai.meituan.arbiter.hook;

import android.util.Log;

public final class DebugLogUtil {
    private static final String TAG = "Arbiter";

    private DebugLogUtil() {
    }

    public static void d(String msg) {
        if (ArbiterHook.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (ArbiterHook.isDebug()) {
            Log.e(TAG, msg, t);
        }
    }
}
