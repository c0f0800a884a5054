/*
 * Sends analytics to the "oa" channel of StatisticsFacade, naming the page from the given object
 * through PageUtils. report writes a model click, recordEvent writes a page view and recordTiming
 * writes a page disappear. getClientParams builds a raw map with the SDK's clientId.
 */
package com.meituan.ssologin.utils;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.ssologin.SsoSdk;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {
    public static Map getClientParams() {
        // The map is empty when the SDK config is null, and otherwise holds only clientId.
        Map params = new HashMap();
        if (SsoSdk.getInstance().getConfig() != null) {
            params.put("clientId", SsoSdk.getInstance().getConfig().getClientId());
        }
        return params;
    }

    public static void report(Object object, String event, String eventCategory, Map<String, Object> params) {
        String pageName = PageUtils.getPageName(object);
        StatisticsFacade.getChannel("oa").writeModelClick(pageName, event, params, eventCategory);
    }

    public static void reportDefault(Object object, String event, Map<String, Object> params) {
        // Uses a fixed event category, so callers only supply the object, the event and the
        // params.
        report(object, event, "c_oa_ionjuwce", params);
    }

    public static void recordEvent(Object object, String event, Map<String, Object> params) {
        String pageName = PageUtils.getPageName(object);
        StatisticsFacade.getChannel("oa").writePageView(pageName, event, params);
    }

    public static void recordTiming(Object object, String event, Map<String, Object> params) {
        String pageName = PageUtils.getPageName(object);
        StatisticsFacade.getChannel("oa").writePageDisappear(pageName, event, params);
    }
}
