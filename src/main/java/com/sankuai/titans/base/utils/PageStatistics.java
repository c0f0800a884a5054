/*
 * Static helpers that build StatisticInfo objects, add timestamps or elapsed-time metrics to them,
 * and report them through the analytics service. Each method that takes a StatisticInfo does
 * nothing when given null. The two metric reports also need a positive start time in the info.
 */
package com.sankuai.titans.base.utils;

import android.text.TextUtils;

import com.sankuai.titans.base.ServiceRegistry;
import com.sankuai.titans.protocol.services.AnalyticsService;
import com.sankuai.titans.protocol.services.statisticInfo.StatisticInfo;

public class PageStatistics {
    /**
     * Looked up once at class initialization, so the registry must already hold its analytics
     * service before any method here first runs.
     */
    private final static AnalyticsService service = ServiceRegistry.getInstance().getAnalyticsService();

    public static void reportElapsed(StatisticInfo statisticInfo, String measureType, String errorUrl, int statusCode) {
        if (statisticInfo == null) return;
        long hybridSDKStartTime = statisticInfo.getStartTime();
        if (hybridSDKStartTime <= 0L) return;
        long elapsedTime = System.currentTimeMillis() - hybridSDKStartTime;
        // A negative elapsed time, as after the clock is set back, drops the report.
        if (elapsedTime < 0) return;
        // A non-empty error URL replaces the info's URL before the report.
        if (!TextUtils.isEmpty(errorUrl)) statisticInfo.setUrl(errorUrl);
        statisticInfo.setStatusCode(statusCode);
        statisticInfo.addMetric(measureType, elapsedTime);
        service.report(statisticInfo);
    }

    public static void markContainerStart(StatisticInfo statisticInfo) {
        if (statisticInfo == null) return;
        statisticInfo.addTimestamp("onContainerStart", System.currentTimeMillis());
    }

    public static StatisticInfo newStatisticInfo(int statusCode) {
        StatisticInfo statisticInfo = new StatisticInfo("20.22.1");
        statisticInfo.setStatusCode(statusCode);
        return statisticInfo;
    }

    public static StatisticInfo buildStatisticInfo(String url,
                                                   String optionBizType,
                                                   String optionBiz,
                                                   int statusCode,
                                                   String invokePage) {
        StatisticInfo statisticInfo = new StatisticInfo("20.22.1");
        statisticInfo.setUrl(url);
        // An empty biz type or biz leaves that field of the new info unset.
        if (!TextUtils.isEmpty(optionBizType))
            statisticInfo.setBizType(optionBizType);
        if (!TextUtils.isEmpty(optionBiz))
            statisticInfo.setBiz(optionBiz);
        statisticInfo.setStatusCode(statusCode);
        statisticInfo.setInvokePage(invokePage);
        return statisticInfo;
    }


    /**
     * Reports the time since the start time, plus the webview start time, minus the given duration.
     */
    public static void reportDuration(StatisticInfo statisticInfo, String id, long currentDuration) {
        if (statisticInfo == null) return;
        long hybridSDKStartTime = statisticInfo.getStartTime();
        long webviewStartTime = statisticInfo.getWebViewStartTime();
        if (hybridSDKStartTime <= 0L) return;
        // With start 1000, now 1500, webview start time 200 and currentDuration 300, this gives
        // 1500 - 1000 + 200 = 700, then reports 700 - 300 = 400 under id.
        long pageLoadElapsedTime = System.currentTimeMillis() - hybridSDKStartTime + webviewStartTime;
        long loadUrlElapsedTime = pageLoadElapsedTime - currentDuration;
        if (loadUrlElapsedTime < 0) return;
        statisticInfo.addMetric(id, loadUrlElapsedTime);
        service.report(statisticInfo);
    }

    public static void markLoadUrl(StatisticInfo statisticInfo) {
        if (statisticInfo == null) return;
        statisticInfo.addTimestamp("loadURL", System.currentTimeMillis());
    }

    public static void reportInfo(StatisticInfo statisticInfo, String tag) {
        if (statisticInfo == null) return;
        service.reportInfo(tag, statisticInfo);
    }


}
