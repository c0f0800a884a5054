/*
 * Reporting interface built by ReportClient through Statistics.getBridgeApi; its single method
 * sends a bridge error entity under the name "titans-exception".
 */
package com.sankuai.titans.statistics.impl.bridge;

import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.NAME;

public interface BridgeReporter {

    /**
     * 上报bridge级别的异常信息
     */
    @NAME("titans-exception")
    void reportException(@Body BridgeErrorStatistic m);

}
