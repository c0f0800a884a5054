/*
 * Two checks on a crash type: whether its reporting is switched on, and whether a report may be
 * sent now, given the app and debug state.
 */
package com.dianping.crashreport;

import android.app.Application;

/***
 * 各端崩溃日志上传决策抽象
 **/
public interface ReportPolicy {
    boolean allowReport(int crashType, boolean isReportDebug, Application app);
    boolean isReportEnabled(int crashType);
}
