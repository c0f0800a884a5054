package com.meituan.android.risk.mapi.monitor.report;

import com.dianping.codelog.NovaCodeLog;

import java.util.Random;

/** Reports risk-control events (name, code, cost), each kept for one call in {@code sample}. */
public class RiskReporter {
    private static final Random RANDOM = new Random();

    /** True for about one call in {@code sample} (every call for 1 or less). */
    public static boolean isSampled(int sample) {
        return sample <= 1 || RANDOM.nextInt(sample) == 0;
    }

    public static void report(String name, int code, long costMillis, int sample) {
        reportWithUrl(name, code, costMillis, null, sample);
    }

    public static void reportWithUrl(String name, int code, long costMillis, String url, int sample) {
        if (isSampled(sample)) {
            NovaCodeLog.i(RiskReporter.class, name, "code=" + code + " cost=" + costMillis + (url == null ? "" : " url=" + url));
        }
    }
}
