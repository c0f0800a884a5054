package com.dianping.titans.js.jshandler;

import com.sankuai.titans.statistics.impl.bridge.BridgeReportHelper;

import java.util.List;

/**
 * Reports the calls of the methods on the report list ("*" reports every method).
 */
public class DefaultJsHandlerReportStrategy implements JsHandlerReportStrategy {
    private final List<String> reportList;

    public DefaultJsHandlerReportStrategy(List<String> reportList) {
        this.reportList = reportList;
    }

    @Override
    public void report(String method, JsHandler.ActionCallback callback, String pageUrl) {
        if (reportList != null && (reportList.contains(method) || reportList.contains("*"))) {
            BridgeReportHelper.sendStatistic(method, pageUrl, callback.name());
        }
    }
}
