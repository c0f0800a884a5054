package com.sankuai.titans.statistics.impl.performance;

import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.NAME;
import com.sankuai.titans.statistics.annotation.Time;

/**
 * Reports of how long a page took to load.
 */
public interface PerformanceApi {

    @NAME("titans-performance")
    void reportPerformance(@Time Long duration, @Body PerformanceRecord record);
}
