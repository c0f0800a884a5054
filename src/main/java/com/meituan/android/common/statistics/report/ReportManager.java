package com.meituan.android.common.statistics.report;

import android.content.Context;

import com.meituan.android.common.statistics.StatisticsManager;

/** Sends what waits in the cache when the report strategy says it is time (called on page pause). */
public class ReportManager {
    public static void reportPending(Context context) {
        StatisticsManager.getInstance().reportPending();
    }
}
