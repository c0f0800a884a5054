/*
 * Finds the current process name by matching its own pid in ActivityManager's running-process
 * list, and decides whether it is the main process by comparing that name with the application's
 * processName. Both answers are cached in volatile statics, with a lock-free read first and the
 * lookup done under a lock.
 */
package com.dianping.networklog;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    /**
     * null means not yet decided; it is set only once a process name was found.
     */
    private static volatile Boolean mainProcessFlag = null;
    private static Object mainProcessLock = new Object();
    private static volatile String processNameCache = null;
    private static Object processNameLock = new Object();

    public static String getProcessName(Context context) {
        // The cache is not rechecked inside the lock, so concurrent first callers can each query;
        // a null result is stored as null and the next call queries again.
        if (processNameCache != null) {
            return processNameCache;
        }
        synchronized (processNameLock) {
            String processName = queryProcessName(context);
            processNameCache = processName;
            return processNameCache;
        }
    }

    /**
     * Returns null for a null context, an empty or null process list, no pid match, or any
     * exception.
     */
    private static String queryProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = am
                    .getRunningAppProcesses();
            if ((processList != null) && (processList.size() > 0)) {
                for (ActivityManager.RunningAppProcessInfo info : processList) {
                    if ((info != null) && (info.pid == pid)) {
                        return info.processName;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        if (mainProcessFlag != null) {
            return mainProcessFlag;
        }
        // When the context is null or no name is found, false is returned without caching, so a
        // later call with a usable context can still decide.
        synchronized (mainProcessLock) {
            if (context != null) {
                String processName = getProcessName(context);
                if (processName != null) {
                    mainProcessFlag = processName.equals(context
                            .getApplicationInfo().processName);
                    return mainProcessFlag;
                }
            }
        }
        return false;
    }
}
