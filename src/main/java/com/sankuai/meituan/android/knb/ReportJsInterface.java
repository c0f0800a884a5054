/*
 * Exposes one method to page JavaScript through @JavascriptInterface. It fetches the TitansReport
 * recorded for the given JsHost and returns its report data as JSON, or an empty string when no
 * report exists.
 */
package com.sankuai.meituan.android.knb;

import android.webkit.JavascriptInterface;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.service.GsonProvider;
import com.dianping.titans.utils.TitansLogger;
import com.sankuai.meituan.android.knb.bean.report.TitansReport;

/**
 * 向网页提供Titans上报数据的jsbridge
 */
public class ReportJsInterface {
    private JsHost jsHost;

    public ReportJsInterface(JsHost jsHost) {
        this.jsHost = jsHost;
    }

    @JavascriptInterface
    public String getTitansReport() {
        TitansReport titansReport = TitansLogger.getReport(jsHost);
        if (titansReport == null) {
            return "";
        } else {
            return GsonProvider.getGson().toJson(titansReport.getReportData());
        }
    }
}
