/*
 * Lazily creates one StatisticsService from the Statistics client and shares it. The volatile
 * field and the second null check inside the lock make concurrent first callers get the same
 * instance.
 */
package com.sankuai.titans.adapter.base.observers.white;

import com.sankuai.titans.statistics.impl.Statistics;

public class StatisticsHolder {

    private static volatile StatisticsService instance;

    public static StatisticsService getStatisticsService() {
        if (instance == null) {
            synchronized (StatisticsHolder.class) {
                if (instance == null) {
                    instance = Statistics.getClient().create(StatisticsService.class);
                }
            }
        }
        return instance;
    }
}
