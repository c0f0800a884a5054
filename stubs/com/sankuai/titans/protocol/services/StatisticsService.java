// Stand-in for the web container's service protocol: sends one built statistics report.
package com.sankuai.titans.protocol.services;

import com.sankuai.titans.protocol.bean.report.StatisticsEntity;

public interface StatisticsService {
    void report(StatisticsEntity entity);
}
