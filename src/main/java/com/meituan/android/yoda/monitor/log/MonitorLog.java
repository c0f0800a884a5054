/*
 * Writes a tagged message to the Android error log only while the static enabled flag is true, and
 * separately hands the same message to Logan with a fixed second argument whenever needUpload is
 * set.
 */
package com.meituan.android.yoda.monitor.log;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dianping.networklog.Logan;

public class MonitorLog {

    private static boolean enabled = false;

    private static boolean isEnabled() {
        return enabled;
    }

    public static void logWithUpload(@NonNull String tag, @NonNull String msg, boolean needUpload) {
        if (isEnabled()) {
            Log.e("\u3010YODA\u3011" + tag, msg);
        }
        if (!needUpload) {
            return;
        }
        Logan.w("\u3010YODA\u3011" + tag + " " + msg, 67);
    }
}
