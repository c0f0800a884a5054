/*
 * Routes page and element tracking events to one sink. When EPassportSdkManager supplies a
 * TrackAdapter, the event goes only there. Otherwise it is written to the StatisticsFacade default
 * channel if statistics are enabled, and dropped if neither applies. Each report method first logs
 * the event when the test tracker flag is on. Overloads without params pass a fresh empty map, and
 * the adapter path never receives params. reportPageInfo only starts the page on StatisticsFacade
 * and consults neither the adapter nor the test flag.
 */
package com.meituan.epassport.base.track;

import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.utils.LogConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪器
 *
 */
public class StatTracker {

    /**
     * Bypasses the adapter, the enabled check and test logging, going straight to
     * StatisticsFacade.
     */
    public static void reportPageInfo(@NonNull String pageInfoKey) {
        StatisticsFacade.startPage(pageInfoKey);
    }

    /**
     * Returns a new empty map on every call, so no two events are given the same map instance.
     */
    private static Map<String, Object> createParams() {
        return new HashMap<>();
    }

    /**
     * 点击事件
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     * @param bid         BID
     */
    public static void reportClick(@NonNull String pageInfoKey, @NonNull String cid, @NonNull String bid) {
        // Delegates with an empty params map, which is unused when an adapter is present.
        reportClickWithParams(pageInfoKey, cid, bid, createParams());
    }

    /**
     * 点击事件
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     * @param bid         BID
     * @param params      参数
     */
    public static void reportClickWithParams(@NonNull String pageInfoKey, @NonNull String cid, @NonNull String bid, Map<String, Object> params) {

        if (EPassportSdkManager.isTestTracker()) {
            // Logging runs before routing, so it happens whether the event later goes to the
            // adapter, to the facade or nowhere.
            LogConfig.log("StatUtil", String.format("Click Tracker : pageInfoKey=[%s], bid=[%s], cid=[%s]", pageInfoKey, bid, cid));
        }

        // The adapter takes precedence: returning here skips the facade even when statistics are
        // enabled, and params are not passed on.
        if (EPassportSdkManager.getTrackAdapter() != null) {
            EPassportSdkManager.getTrackAdapter().onClick(pageInfoKey, bid, cid);
            return;
        }

        if (StatisticsFacade.isStatisticsEnabled()) {
            // The argument order differs from the adapter call: the facade gets bid, then params,
            // with cid last.
            StatisticsFacade.getDefaultChannel().writeModelClick(pageInfoKey, bid, params, cid);
        }
    }

    /**
     * 页面退出
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     */
    public static void reportPageEnd(@NonNull String pageInfoKey, @NonNull String cid) {

        if (EPassportSdkManager.isTestTracker()) {
            LogConfig.log("StatUtil", String.format("PageEnd Tracker : pageInfoKey=[%s], cid=[%s]", pageInfoKey, cid));
        }

        if (EPassportSdkManager.getTrackAdapter() != null) {
            EPassportSdkManager.getTrackAdapter().onPageEnd(pageInfoKey, cid);
            return;
        }

        if (StatisticsFacade.isStatisticsEnabled()) {
            // Page end has no params overload, so the facade always receives an empty map here.
            StatisticsFacade.getDefaultChannel().writePageDisappear(pageInfoKey, cid, createParams());
        }
    }

    /**
     * 页面进入
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     */
    public static void reportPageStart(@NonNull String pageInfoKey, @NonNull String cid) {
        reportPageStartWithParams(pageInfoKey, cid, createParams());
    }

    /**
     * 页面进入
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     * @param params      参数
     */
    public static void reportPageStartWithParams(@NonNull String pageInfoKey, @NonNull String cid, Map<String, Object> params) {

        if (EPassportSdkManager.isTestTracker()) {
            LogConfig.log("StatUtil", String.format("PageStart Tracker : pageInfoKey=[%s], cid=[%s]", pageInfoKey, cid));
        }

        if (EPassportSdkManager.getTrackAdapter() != null) {
            EPassportSdkManager.getTrackAdapter().onPageStart(pageInfoKey, cid);
            return;
        }

        if (StatisticsFacade.isStatisticsEnabled()) {
            // Params reach the channel only on this facade path.
            StatisticsFacade.getDefaultChannel().writePageView(pageInfoKey, cid, params);
        }
    }

    /**
     * 页面显示
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     * @param bid         BID
     */
    public static void reportView(@NonNull String pageInfoKey, @NonNull String cid, @NonNull String bid) {
        reportViewWithParams(pageInfoKey, cid, bid, createParams());
    }

    /**
     * 页面显示
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     * @param bid         BID
     * @param params      参数
     */
    public static void reportViewWithParams(@NonNull String pageInfoKey, @NonNull String cid, @NonNull String bid, Map<String, Object> params) {

        if (EPassportSdkManager.isTestTracker()) {
            LogConfig.log("StatUtil", String.format("View Tracker : pageInfoKey=[%s], bid=[%s], cid=[%s]", pageInfoKey, bid, cid));
        }

        if (EPassportSdkManager.getTrackAdapter() != null) {
            // onView receives bid before cid, matching the adapter signature rather than this
            // method's parameter order.
            EPassportSdkManager.getTrackAdapter().onView(pageInfoKey, bid, cid);
            return;
        }

        if (StatisticsFacade.isStatisticsEnabled()) {
            StatisticsFacade.getDefaultChannel().writeModelView(pageInfoKey, bid, params, cid);
        }
    }

}
