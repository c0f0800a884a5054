/*
 * Builds analytics events for the offline-package flow (errors, full and incremental update steps,
 * config downloads and web requests) and writes them to the statistics "traffic" channel. Every
 * event has name MGE and type "view", a fixed bid and action, and its fields in val_lab. The only
 * shared state is the intercept rule list: setInterceptRules replaces it and reportWebIntercepted
 * reads it to decide whether to send anything.
 */
package com.meituan.android.offline.stat;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.offline.config.LocalTargetUnitConfig;
import com.meituan.android.offline.utils.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each call builds and sends one event through the "traffic" channel. Maps are LinkedHashMap, so fields
 * keep the order they were put in.
 */
public final class StatReporter {

    /**
     * Copy-on-write list, so reportWebIntercepted can iterate it while setInterceptRules clears
     * and refills it on another thread. A reader in between may briefly see it empty.
     */
    private static List<String> interceptRules = new CopyOnWriteArrayList<>();

    /**
     * Replaces every rule. Passing null leaves the list empty, which stops reportWebIntercepted
     * from sending.
     */
    public static void setInterceptRules(List<String> rules) {
        interceptRules.clear();

        if (rules != null) {
            interceptRules.addAll(rules);
        }
    }

    /**
     * throwable must be non-null because its toString becomes "msg". local and net are put into
     * the map as StatUnit objects rather than strings. net_type is sent as returned, not
     * upper-cased.
     */
    public static void reportUnitError(String msg, StatUnit local, StatUnit net,
                                       Context context,
                                       Throwable throwable) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", msg);
        map.put("local_item", local);
        map.put("net_item", net);
        map.put("msg", throwable.toString());
        map.put("net_type", NetworkUtils.getNetworkType(context));
        entry.val_bid = "b_TmR4U";
        entry.val_act = "离线包异常";
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

    public static void reportIncrementalUpdate(StatUnit nuc, StatUnit ouc, Context context,
                                               int step) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        Map<String, Object> map = new LinkedHashMap<>();
        // nuc must have non-null categories; toString gives a bracketed list such as "[a, b]",
        // unlike the comma join in reportPatchError. StatUnit built from a null config gives "[]".
        map.put("category", nuc.categories.toString());
        map.put("name", nuc.name);
        map.put("old_version", ouc.version);
        map.put("new_version", nuc.version);
        map.put("net_type", NetworkUtils.getNetworkType(context));
        // Steps 1 to 4 pick the bid and action; any other step sends the event without setting
        // them here. Step 1 puts net_type again in upper case. LinkedHashMap keeps a re-put key in
        // its first position, so field order stays the same.
        switch (step) {
            case 1:
                map.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
                entry.val_bid = "b_ARHxD";
                entry.val_act = "开始下载增量包";
                break;
            case 2:
                entry.val_bid = "b_daiZk";
                entry.val_act = "增量包下载完成";
                break;
            case 3:
                entry.val_bid = "b_2fXcE";
                entry.val_act = "增量更新Patch完成";
                break;
            case 4:
                entry.val_bid = "b_3mgzn";
                entry.val_act = "增量更新Tar解压完成";
                break;
            default:
                break;
        }
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

    /**
     * patchFail is sent as a Boolean value, unlike the string "isPatch" in reportPatchError.
     */
    public static void reportFullUpdate(StatUnit nuc, boolean patchFail, Context context, int step) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("category", nuc.categories.toString());
        map.put("name", nuc.name);
        map.put("version", nuc.version);
        map.put("patchfail", patchFail);
        map.put("net_type", NetworkUtils.getNetworkType(context));
        // Same step numbering as reportIncrementalUpdate: only step 1 upper-cases net_type, and
        // values outside 1 to 4 leave bid and action unset.
        switch (step) {
            case 1:
                map.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
                entry.val_bid = "b_FF8eB";
                entry.val_act = "开始全量下载";
                break;
            case 2:
                entry.val_bid = "b_iC6Um";
                entry.val_act = "全量包下载完成";
                break;
            case 3:
                entry.val_bid = "b_uH3XN";
                entry.val_act = "全量包Gzip解压完成";
                break;
            case 4:
                entry.val_bid = "b_uY2Wq";
                entry.val_act = "全量包Tar解压完成";
                break;
            default:
                break;
        }
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

    /**
     * Only net_type is sent, upper-cased. reportConfigDownloadStart differs only in its bid and
     * action.
     */
    public static void reportConfigDownloaded(Context context) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        entry.val_bid = "b_QsgL8";
        entry.val_act = "配置文件下载完成";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

    public static void reportConfigDownloadStart(Context context) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        entry.val_bid = "b_x80QX";
        entry.val_act = "配置文件开始下载";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

    /**
     * The url is sent as given, without the rule filter that reportWebIntercepted applies.
     */
    public static void reportWebHit(String url, Context context) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        entry.val_bid = "b_Z8MTt";
        entry.val_act = "Web请求命中";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("url", url);
        map.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

    /**
     * Sends only when url is non-null and contains at least one rule as a substring; the loop
     * stops at the first match. With no rules set, nothing is sent. E.g. with the rule "/api/", a
     * url with /api/ in its path is reported and one without it is not.
     */
    public static void reportWebIntercepted(String url, Context context) {
        boolean shouldReport = false;
        for (String rule : interceptRules) {
            if (url != null && url.contains(rule)) {
                shouldReport = true;
                break;
            }
        }
        if (shouldReport) {
            EventInfo entry = new EventInfo();
            entry.nm = EventName.MGE;
            entry.event_type = "view";
            entry.val_bid = "b_6fapD";
            entry.val_act = "Web请求被拦截";
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("url", url);
            map.put("net_type", NetworkUtils.getNetworkType(context).toUpperCase());
            entry.val_lab = map;
            StatisticsFacade.getChannel("traffic").writeEvent(entry);
        }
    }

    /**
     * config, config.categories and cause must be non-null. Categories are comma-joined into
     * "bg_name", and isPatch is sent as a string. This is the only event that also sets val_cid.
     */
    public static void reportPatchError(Context context, LocalTargetUnitConfig config, boolean isPatch, Throwable cause) {
        EventInfo entry = new EventInfo();
        entry.nm = EventName.MGE;
        entry.event_type = "view";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("msg", cause.toString());
        // Unlike the web and config events, net_type here keeps the case it is returned in.
        map.put("net_type", NetworkUtils.getNetworkType(context));
        map.put("bg_name", TextUtils.join(",", config.categories));
        map.put("biz_name", config.name);
        map.put("isPatch", isPatch ? "true" : "false");
        entry.val_bid = "b_qgo6kcq0";
        entry.val_cid = "c_y5wlrhn1";
        entry.val_act = "离线包下载异常";
        entry.val_lab = map;
        StatisticsFacade.getChannel("traffic").writeEvent(entry);
    }

}
