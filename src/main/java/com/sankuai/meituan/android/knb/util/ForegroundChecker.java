/*
 * Decides whether the app is in the background. It first asks an optional pluggable state
 * provider. If the provider gives no answer, it scans the running process list for a foreground
 * process that lists this package. If an unexpected error escapes, the result is false, so the app
 * is treated as being in the foreground.
 */
package com.sankuai.meituan.android.knb.util;

import android.app.ActivityManager;
import android.content.Context;

import com.sankuai.meituan.android.knb.KnbWebUtils;

import java.util.List;

public final class ForegroundChecker {

    private static ForegroundStateProvider provider;

    public static boolean isAppInBackground(Context context) {
        try {
            int state = -1;
            if (provider != null) {
                try {
                    // If the provider throws, state stays at -1 and the process-list check runs
                    // instead.
                    state = provider.queryState(context);
                } catch (Exception e) {
                    if (KnbWebUtils.isDebug()) e.printStackTrace();
                }
            }
            // -1: no answer from the provider, fall back to the process list
            if (state != -1) {
                // Any provider answer other than -1 is final: 1 means background, and any other
                // value means foreground.
                return state == 1;
            } else {
                return isBackground(context);
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns false at the first foreground process whose package list contains this app's
     * package. Returns true only when the whole list is scanned without a match. Returns false if
     * anything throws, for example when the process list is null.
     */
    private static boolean isBackground(Context context) {
        boolean isBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
            isBackground = true;
        } catch (Throwable ignored) {
        }
        return isBackground;
    }

    public interface ForegroundStateProvider {

        /**
         * The provider returns 1 for background, -1 for no answer, and any other value for
         * foreground.
         */
        int queryState(Context context);

    }
}
