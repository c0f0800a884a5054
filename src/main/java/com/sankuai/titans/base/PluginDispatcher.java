/*
 * Runs page plugins in order for URL-load events and reports their timing and failures. The
 * constructor keeps the page lifecycle of each non-null callback, together with the TitansPlugin
 * annotation of the callback's class, whose name and version label every per-plugin statistic.
 * dispatchWebUrlLoad times each plugin and the whole pass, stops at the first plugin that handles
 * the load, and reports a throwing plugin without stopping the others.
 */
package com.sankuai.titans.base;

import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.lifecycle.LifecycleCallback;
import com.sankuai.titans.protocol.lifecycle.PageLifecycle;
import com.sankuai.titans.protocol.lifecycle.WebUrlLoadEvent;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;
import com.sankuai.titans.protocol.services.AnalyticsService;
import com.sankuai.titans.protocol.services.ServiceManager;
import com.sankuai.titans.protocol.services.statisticInfo.StatisticCategory;
import com.sankuai.titans.protocol.services.statisticInfo.StatisticInfo;
import com.sankuai.titans.statistics.impl.Statistics;
import com.sankuai.titans.statistics.impl.container.WebPluginStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PluginDispatcher {

    private final List<PageLifecycle> plugins;

    private final String appId;

    private final PageContext context;

    private final AnalyticsService statisticsService;

    /**
     * Keyed by lifecycle object. If two callbacks return the same lifecycle, the list holds it
     * twice and the map keeps the later annotation.
     */
    private final Map<PageLifecycle, TitansPlugin> pluginAnnotations = new HashMap<>();

    private final ServiceManager services;

    PluginDispatcher(@NonNull List<LifecycleCallback> callbacks, PageContext context, @NonNull ServiceManager services) {
        this.services = services;
        this.context = context;
        appId = context.getHostContext().getHostService().getAppId();
        statisticsService = context.getHostContext().getServiceContext().getServiceProvider().getAnalyticsService();

        plugins = new ArrayList<>();
        for (LifecycleCallback callback : callbacks) {
            if (callback != null) {
                PageLifecycle plugin = callback.getPageLifecycle();
                if (plugin != null) {
                    plugins.add(plugin);
                    TitansPlugin annotation = callback.getClass().getAnnotation(TitansPlugin.class);
                    pluginAnnotations.put(plugin, annotation);
                }
            }
        }
    }

    /**
     * A null plugin yields the aggregate "$all" record for a whole dispatch. Page id and URL are
     * read from the context when the record is created.
     */
    private StatisticInfo createStatInfo(PageLifecycle plugin, String method, long startTime) {

        StatisticInfo info;
        if (plugin == null) {
            info = new StatisticInfo("$all", "20.22.1", "20.22.1", StatisticCategory.WebPage, method);
        } else {
            TitansPlugin annotation = pluginAnnotations.get(plugin);
            info = new StatisticInfo(annotation.name(), annotation.version(), "20.22.1", StatisticCategory.WebPage, method);
        }

        info.setStartTime(startTime);    // 启动时间
        info.setAppId(appId);
        info.setPageId(context.getPageId());
        info.setUrl(context.getUrl());
        return info;
    }

    private void reportStatInfo(StatisticInfo info) {
        // The end time is taken when reporting, so the recorded span runs from createStatInfo to
        // this call.
        info.setEndTime(System.currentTimeMillis());
        statisticsService.report(info);
    }

    private void reportPluginError(PageLifecycle plugin, String method, Throwable throwable) {
        // Exceptions while building or sending the failure report are swallowed, so a reporting
        // problem does not stop the dispatch loop.
        try {
            TitansPlugin ann = pluginAnnotations.get(plugin);
            WebPluginStatistic statistic =
                    WebPluginStatistic.ofPluginFailure(ann.name(), ann.version(), method, throwable);
            Statistics.getContainerApi().reportPluginStatistic(statistic);
        } catch (Exception ignored) {
        }
    }

    void dispatchWebUrlLoad(WebUrlLoadEvent urlLoad) {
        final String TAG = "onWebUrlLoad";
        StatisticInfo stat = createStatInfo(null, TAG, System.currentTimeMillis());
        for (PageLifecycle plugin : plugins) {
            if (plugin != null) {
                StatisticInfo pluginStat = createStatInfo(plugin, TAG, System.currentTimeMillis());
                try {
                    boolean result = plugin.onWebUrlLoad(context, urlLoad);
                    reportStatInfo(pluginStat);
                    // A true result means the plugin handled the load, and later plugins are
                    // skipped. With plugins A (false), B (true) and C, only A and B run, each gets
                    // a timing report, and the $all report follows.
                    if (result) {
                        break;
                    }
                } catch (Throwable e) {
                    // A throwing plugin gets a failure report instead of a timing report, and the
                    // next plugin still runs.
                    reportPluginError(plugin, TAG, e);
                }
            }
        }
        reportStatInfo(stat);
    }
}
