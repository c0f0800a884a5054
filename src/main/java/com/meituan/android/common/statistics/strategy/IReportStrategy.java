package com.meituan.android.common.statistics.strategy;

/** Whether the cached events should be reported now (in all, or those of one type). */
public interface IReportStrategy {
    boolean needReport();

    boolean needReport(int type);
}
