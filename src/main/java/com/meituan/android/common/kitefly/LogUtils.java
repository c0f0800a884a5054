/*
 * Builds the two kinds of log the library records about itself: one with the stack trace of a
 * caught exception and one with the outcome and size of an upload. Both get status 1, the current
 * time, a report channel and an optional map, and LogProcessor caches them in its database instead
 * of sending them.
 */
package com.meituan.android.common.kitefly;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志拼接工具类。
 */
class LogUtils {

    /**
     * crash上报日志拼接
     */
    static Log reportLocalCrash(Throwable throwable) {
        // Returns null when the throwable is null or building fails; the failure is printed only
        // when KiteFly.isDebug is set.
        Log mLog = null;
        try {
            if (throwable != null) {
                StringWriter result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                // The whole printed stack trace, causes included, becomes the body of the log.
                throwable.printStackTrace(printWriter);
                String errorStr = result.toString();
                Log.Builder builder = new Log.Builder(errorStr);
                builder.tag("catchexception");
                builder.status(1);
                builder.reportChannel("fe_perf_report");
                builder.ts(System.currentTimeMillis());

                Map<String, Object> map = new HashMap<>();
                map.put("source", "kitefly crash");
                map.put("crashVersion", "0.1.19");
                builder.optional(map);
                mLog = builder.build();
            }
        } catch (Throwable e) {
            if (KiteFly.isDebug) {
                e.printStackTrace();
            }
        }
        return mLog;
    }


    static Log reportLocalRatio(boolean success, long traffic, long createdTime) {
        Log.Builder builder = new Log.Builder("");
        builder.tag("KiteflyRatio");
        builder.status(1);
        builder.reportChannel("fe_config_report");
        builder.ts(System.currentTimeMillis());

        Map<String, Object> map = new HashMap<>();
        // The outcome is stored as 1 for accepted and 0 otherwise. traffic is the compressed byte
        // count and createdTime the mean ts that LogProcessor passes in.
        map.put("report_result", (!success) ? 0 : 1);
        map.put("report_traffic", traffic);
        map.put("report_createdTime", createdTime);

        builder.optional(map);
        return builder.build();
    }

}
