/*
 * Caps uploads per crash type within a time window. Each type keeps its window start and count in
 * its own SharedPreferences file. isReportEnabled defers to LogReportSwitcher with the type's
 * name. allowReport both decides and records, because every allowed call updates the stored count.
 */
package com.dianping.crashreport;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.logreportswitcher.LogReportSwitcher;

/***
 * 上传文件限制，缺省配置 崩溃:5 ANR:5 JNI:5
 **/
public class ReportThrottle implements ReportPolicy {
    private static int crashLimit = 5;
    private static int jniLimit = 5;
    private static int anrLimit = 5;
    /**
     * 24 × 60 × 60 × 1000 = 86 400 000 ms.
     */
    private static long intervalMillis = 24 * 60 * 60 * 1000; // 1 days = 24 hours

    @Override
    public boolean allowReport(int crashType, boolean debugMode, Application application) {
        long interval = intervalMillis;
        String prefName = "";
        int limit = 0;
        // Other types keep limit 0 and an empty preferences name. CrashReporter never reaches this
        // point for them, because isReportEnabled already returns false.
        if (crashType == 1) {
            limit = crashLimit;
            prefName = "crash_preferences";
        } else if (crashType == 2) {
            limit = jniLimit;
            prefName = "jni_crash_preferences";
        } else if (crashType == 3) {
            limit = anrLimit;
            prefName = "anr_crash_preferences";
        }

        SharedPreferences sPreferences = application.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long baseReportTime = sPreferences.getLong("baseReportTime", 0);
        int reportCount = sPreferences.getInt("reportCount", 0);
        SharedPreferences.Editor editor = sPreferences.edit();
        // With limit 5, a first report at time T stores base T and count 1, and four more within
        // 24 hours raise the count to 5. A sixth report in the window sees 5 >= 5 and is refused
        // without any write. A report 24 hours or more after T, or at or before T after a clock
        // change, starts a new window with count 1.
        long diffTime = now - baseReportTime;
        if (diffTime > 0 // 防止修改系统时间引起的问题
                && diffTime < interval) {// 基准时间在当前时间一天之内
            // Debug mode ignores the limit but still increments the count.
            if (!debugMode && reportCount >= limit) {
                return false;
            }
            editor.putInt("reportCount", reportCount + 1);
        } else {
            editor.putLong("baseReportTime", now);
            editor.putInt("reportCount", 1);
        }
        // apply() writes asynchronously. Refused calls return before reaching it, so the count is
        // left unchanged.
        editor.apply();
        return true;
    }

    @Override
    public boolean isReportEnabled(int crashType) {
        if (crashType == 1) {
            return LogReportSwitcher.instance().isLogReport("crash");
        } else if (crashType == 2) {
            return LogReportSwitcher.instance().isLogReport("jni");
        } else if (crashType == 3) {
            return LogReportSwitcher.instance().isLogReport("anr");
        }
        return false;
    }
}
