/*
 * Keeps one shared set of cell-filter counters: a count per filter type string and three running
 * integer tallies. Callers get the object through getInstance, then call incrementTypeCount or
 * addCounts; both lock the same object, so concurrent updates are not lost.
 */
package com.meituan.android.common.locate.platform.logs;

import java.util.HashMap;
import java.util.Map;

/**
 * 基站过滤的日志计数工具
 */

public final class LogCellFilterWrapper extends CellFilterBase {
    public @interface CellFilterType {

        String TYPE_2_3G_ERROR = "2_3g_error";
        String TYPE_LTE_ERROR = "lte_error";
        String TYPE_CDMA_ERROR = "cdma_error";
        String TYPE_NO_RADIO_TYPE = "no_radio";
        String TYPE_NR_ERROR = "nr_error";
        String TYPE_MCC_ERROR = "mcc_error";
    }

    private static final class InstanceHolder {

        /**
         * Built when getInstance first touches this holder, relying on the JVM's
         * class-initialization guarantee.
         */
        private static final LogCellFilterWrapper instance = new LogCellFilterWrapper();
    }

    public static LogCellFilterWrapper getInstance() {
        return InstanceHolder.instance;
    }

    private final Map<String, Integer> typeCounts = new HashMap<>();
    private int firstTally = 0;
    private int secondTally = 0;
    private int thirdTally = 0;

    private LogCellFilterWrapper() {

    }

    public synchronized void incrementTypeCount(@CellFilterType String type) {
        // A type seen for the first time starts from 0, so its first call stores 1.
        int count = typeCounts.containsKey(type) ? typeCounts.get(type) : 0;
        typeCounts.put(type, ++count);
    }

    public synchronized void addCounts(int first, int second, int third) {
        firstTally += first;
        secondTally += second;
        thirdTally += third;
    }
}
