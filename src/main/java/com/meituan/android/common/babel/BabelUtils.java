/*
 * Finds and caches the name of the current process by matching its pid against the running app
 * processes that ActivityManager lists.
 */
package com.meituan.android.common.babel;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class BabelUtils {
    /**
     * Cached name shared by all callers. An empty result is not kept as final, so a failed lookup
     * is tried again on the next call.
     */
    private static String processName;

    static String obtainProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = obtainProcessNameInner(context);
        }
        return processName;
    }

    private static String obtainProcessNameInner(Context context) {
        if (context == null) {
            return "";
        }

        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            // Any failure, such as a null service or process list, is printed and yields an empty
            // string. No matching pid also yields an empty string.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }

        return processName;
    }
}
