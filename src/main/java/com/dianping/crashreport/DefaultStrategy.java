/*
 * Decides whether a crash of type 1, 2 or 3 is reported: isSwitcherOn checks a remote switch per
 * type, and needReport applies a rolling daily limit. The main process is always allowed; other
 * processes keep a window start time and count per type in SharedPreferences, and needReport
 * updates them each time it allows a report.
 */
package com.dianping.crashreport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.logreportswitcher.LogReportSwitcher;

import java.util.List;

/**
 * 策略功能是定义了该报告怎么样才算有效需要被上报，
 * 操作的本身其实是往SharedPreferences里面存数据，用来给后面做编辑的校验
 */
public class DefaultStrategy implements Strategy {
    private static final String JUE_CRASH_PREFERENCES = "crash_preferences";
    private static final String JNI_CRASH_PREFERENCES = "jni_crash_preferences";
    private static final String ANR_CRASH_PREFERENCES = "anr_crash_preferences";
    private static int jueMaxCrashCount = 5;//每天上报crash的数量限制
    private static int jniMaxCrashCount = 5;  //每天上报jni的数量限制
    private static int anrMaxCrashCount = 5;  //每天上报anr的数量限制
    /**
     * 24 hours in milliseconds, the length of the counting window.
     */
    private static long TIME_ONE_DAY = 86400000;//一天的时间

    @Override
    public boolean needReport(int crashType, boolean debug, Application application) {
        boolean result;
        if (isMainProcess(application)) {
            result = true;
        } else {
            SharedPreferences sp;
            int maxCount = 0;

            // An unknown type keeps an empty preference name and a limit of 0, so only the first
            // call of each window is allowed outside debug.
            String prefs = "";

            if (crashType == 1) {
                prefs = JUE_CRASH_PREFERENCES;
                maxCount = jueMaxCrashCount;
            } else if (crashType == 2) {
                prefs = JNI_CRASH_PREFERENCES;
                maxCount = jniMaxCrashCount;
            } else if (crashType == 3) {
                prefs = ANR_CRASH_PREFERENCES;
                maxCount = anrMaxCrashCount;
            }
            sp = application.getSharedPreferences(prefs, Context.MODE_PRIVATE);
            long time = System.currentTimeMillis();
            long dt = time - sp.getLong("baseReportTime", 0l);
            int reportCount = sp.getInt("reportCount", 0);
            SharedPreferences.Editor editor = sp.edit();
            // A difference of zero or less, as when the clock moves back, starts a new window the
            // same way an expired one does.
            if (dt > 0 && dt < TIME_ONE_DAY) {
                // Debug skips the limit but still increments the count.
                if (!debug && reportCount >= maxCount) {
                    result = false;
                } else {
                    reportCount++;
                    editor.putInt("reportCount", reportCount);
                    editor.apply();
                    result = true;
                }
            } else {
                editor.putLong("baseReportTime", time);
                editor.putInt("reportCount", 1);
                editor.apply();
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean isSwitcherOn(int crashType) {
        if (crashType == 1) {
            // Types map to switch keys crash, jni and anr; any other type is treated as off.
            return LogReportSwitcher.instance().isLogReport("crash");
        } else if (crashType == 2) {
            return LogReportSwitcher.instance().isLogReport("jni");
        } else if (crashType == 3) {
            return LogReportSwitcher.instance().isLogReport("anr");
        }

        return false;
    }

    /**
     * True only when an entry has this process's pid and a name equal to the package name; if the
     * service or the list is unavailable the result is false, which sends the caller into the
     * rate-limited path.
     */
    private boolean isMainProcess(Context context) {
        boolean result = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                String mainProcessName = context.getPackageName();
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
