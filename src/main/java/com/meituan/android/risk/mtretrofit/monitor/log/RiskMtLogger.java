/*
 * Writes risk-module log lines to Logcat at error level under a shared tag prefix, and also hands
 * the same text to the Logan network log when the caller asks for upload.
 */
package com.meituan.android.risk.mtretrofit.monitor.log;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dianping.networklog.Logan;

public class RiskMtLogger {
    private static boolean enabled = true;

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * The Logcat write and the upload are independent: Logcat depends on the enabled flag, while
     * the upload depends only on uploadToNetwork.
     */
    public static void log(@NonNull String tag, @NonNull String content, boolean uploadToNetwork) {
        if (isEnabled()) {
            Log.e("【RISK】MT--" + tag, content);
        }

        if (!uploadToNetwork) { // 不上传日志
            return;
        }
        Logan.w("【RISK】MT--" + tag + " " + content, 3);
    }
}
