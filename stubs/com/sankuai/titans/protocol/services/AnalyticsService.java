// Stand-in for the web container's service protocol: reports statistic infos and caught exceptions.
package com.sankuai.titans.protocol.services;

import com.sankuai.titans.protocol.services.statisticInfo.StatisticInfo;

import java.util.Map;

public interface AnalyticsService {
    void reportStatisticInfo(StatisticInfo info);

    void reportException(String category, String method, Throwable throwable, Map<String, Object> customValues);
}
