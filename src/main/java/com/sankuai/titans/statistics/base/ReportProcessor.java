/*
 * Rewrites a report before it is sent; ReportClient chains processors, feeding each one's output
 * to the next.
 */
package com.sankuai.titans.statistics.base;

import com.sankuai.titans.protocol.bean.report.StatisticsEntity;

/**
 * Title: Report processor
 */
public interface ReportProcessor {

    StatisticsEntity process(StatisticsEntity entity);
}
