/*
 * Sends tagged log records to a fixed report channel through the reporting library; reportLogNow
 * uses the current time, and reportLog takes an explicit timestamp.
 */
package com.sankuai.meituan.android.knb.util;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;

public final class BabelLogger {
    public static void reportLog(long ts, String tag, Map<String, Object> optional, Long value) {
        try {
            Log.Builder builder = new Log.Builder("").reportChannel("fe_knb_report").ts(ts).tag(tag).optional(optional);
            // A null value leaves the builder's value unset instead of reporting zero.
            if (value != null) {
                builder.value(value.longValue());
            }
            // Any failure while building or reporting is swallowed, so logging never throws into
            // the caller.
            Babel.report(builder.build());
        } catch (Throwable ignored) {
        }
    }

    public static void reportLogNow(String tag, Map<String, Object> optional, Long value) {
        reportLog(System.currentTimeMillis(), tag, optional, value);
    }
}
