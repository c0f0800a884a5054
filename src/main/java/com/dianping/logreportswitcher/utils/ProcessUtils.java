/*
 * Finds the current process's name by matching its pid against the running app processes that
 * ActivityManager reports, and decides whether that process is the application's main process.
 * Both answers are cached in volatile static fields after a successful lookup, so later calls skip
 * the lock and the system query. isMainProcess relies on getProcessName, which in turn relies on
 * queryProcessName.
 */
package com.dianping.logreportswitcher.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    /**
     * Cached main-process answer. It stays null until a call with a non-null context finds a
     * process name.
     */
    private static volatile Boolean mainProcessResult = null;
    private static Object mainProcessLock = new Object();
    private static volatile String processName = null;
    private static Object processNameLock = new Object();

    public static boolean isMainProcess(final Context context) {
        if (mainProcessResult != null) {
            return mainProcessResult;
        }

        synchronized (mainProcessLock) {
            if (context == null) {
                return false;
            }

            String name = getProcessName(context);
            if (name == null) {
                return false;
            }

            // The main process is the one whose name equals the application's declared
            // processName, e.g. "com.app" matches but "com.app:push" does not.
            mainProcessResult = name.equals(context.getApplicationInfo().processName);
            return mainProcessResult;
        }
    }

    public static String getProcessName(final Context context) {
        if (processName != null) {
            return processName;
        }

        synchronized (processNameLock) {
            String ret = queryProcessName(context);
            // Storing a null result leaves the cache empty, so a failed lookup is retried on the
            // next call.
            processName = ret;

            return ret;
        }
    }

    private static String queryProcessName(final Context context) {
        String ret = null;
        if(context != null) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List runningAppProcesses = mActivityManager.getRunningAppProcesses();
                if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
                    Iterator token = runningAppProcesses.iterator();

                    while (token.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) token.next();
                        // Raw types force the cast. Null entries are skipped, and the loop stops
                        // at the first entry with our pid.
                        if (info != null && info.pid == pid) {
                            ret = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
