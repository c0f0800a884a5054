/*
 * Applies daily caps to events of type 2 before handing them to ReportSender. The counts are a
 * daily total and a per-page map, loaded from storage on a pool thread when the singleton is
 * built. Until that load finishes, loaded stays false and every valid type-2 event is sent without
 * a cap or a count; afterwards reportWithLimit checks the caps from the remote config. The counts
 * are written back to storage whenever an activity pauses, and reloaded on foreground if the map
 * is empty.
 */
package com.meituan.metrics.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.metrics.cache.db.CacheDbHelper;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.config.RemoteConfigManager;
import com.meituan.metrics.model.MetricEvent;
import com.meituan.metrics.net.report.ReportSender;
import com.meituan.metrics.util.thread.SafeRunnable;
import com.meituan.metrics.util.thread.ThreadPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportCacheManager implements AppStateMonitor.ForegroundListener, AppStateMonitor.ActivityPausedListener {
    private static volatile ReportCacheManager instance;
    /**
     * Set only by the background load; it gates capping, saving and reloading, so in-memory counts
     * never overwrite stored ones before those are read.
     */
    private boolean loaded;
    private CIPStorageCenter storage;
    /**
     * Maps a page name to the number of reports sent today; the load replaces the whole map, so it
     * is always read through this field.
     */
    private Map<String, Integer> reportRecords = new ConcurrentHashMap<>();
    private int reportCount = 0;

    private ReportCacheManager() {
        loaded = false;
        AppStateMonitor.getInstance().register(this);
        AppStateMonitor.getInstance().registerListener(this);
        loadFromDb();
    }

    public static ReportCacheManager getInstance() {
        if (instance == null) {
            synchronized (ReportCacheManager.class) {
                if (instance == null) {
                    instance = new ReportCacheManager();
                }
            }
        }
        return instance;
    }

    private void reportDirectly(MetricEvent metricEvent) {
        ReportSender.getInstance().report(metricEvent);
    }

    /**
     * With no remote config nothing is sent once loaded. Counts rise only after a send, so the
     * next event is checked against the new totals.
     */
    private void reportWithLimit(MetricEvent metricEvent) {
        boolean canReport = false; // 是否可以上报
        MetricsRemoteConfigV2 config = RemoteConfigManager.getInstance().getConfig();
        if (config != null && isWithinLimit(metricEvent, config.dayLimit, config.dayLimitPerPage, reportCount, reportRecords)) {
            canReport = true;
        }
        if (canReport) {
            ReportSender.getInstance().report(metricEvent);

            reportCount++;
            incrementCount(reportRecords, metricEvent.getPageName());
        }
    }

    /**
     * 判断该上报是否在上报限制内（全局限制和页面限制）
     *
     * @param metricEvent 指标事件
     * @param dayLimit    一天最大可上报条数
     * @param pvCountMax  一个页面一天最大可上报条数
     * @param reportCount 已经上报过的条数
     * @param pvCountMap  存放 每个页面已经上报过的条数 的Map
     */
    private boolean isWithinLimit(MetricEvent metricEvent, int dayLimit, int pvCountMax, int reportCount, Map<String, Integer> pvCountMap) {
        boolean isWithinLimit = false; // 是否在限制内

        String pageName = metricEvent.getPageName();

        boolean needLimitPageCount = false; // 页面上报量被限制
        // The page cap applies only to a named page other than "default", with a nonzero per-page
        // cap and a non-empty map; while the map is empty, only the global cap is checked.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.equals(pageName, "default") && pvCountMax != 0 && pvCountMap != null && pvCountMap.size() > 0) {
            // 需要限制页面上报量
            needLimitPageCount = true;
        }

        if (needLimitPageCount) {
            int currentPageCopuntValue = getCount(pvCountMap, pageName);

            boolean pvCountOK = false; // 页面上报量没有超限
            // A page missing from the map reads as 0. Example: with pvCountMax 10, a page count of
            // 9 passes and 10 fails.
            if (currentPageCopuntValue < 0 || currentPageCopuntValue < pvCountMax) {
                // 页面上报量不超限
                pvCountOK = true;
            }

            // 如果配置了全局上报量限制（如果没有配置则不需要限制），则还需要检验是否超限
            if (dayLimit > 0) {
                // Example: with dayLimit 100, a reportCount of 100 blocks the event even when its
                // page is under the page cap.
                if (pvCountOK && reportCount < dayLimit) {
                    // 页面上报量不超限并且全局上报量不超限，则可以上报
                    isWithinLimit = true;
                }else {
                    // 其余情况不能上报（包括页面上报量超限、全局上报量超限）
                }
            } else {
                //没有配置全局上报量限制，则返回页面上报量是否超限
                isWithinLimit = pvCountOK;
            }

        } else {
            // 不需要进行页面上报量限制
            if (dayLimit > 0) {
                // A dayLimit of zero or less means there is no global cap.
                if (reportCount < dayLimit) {
                    // 全局上报量不超限，则可以上报
                    isWithinLimit = true;
                } else {
                    // 全局上报量超限，不能上报
                }
            } else {
                // 不需要进行全局上报量限制
                isWithinLimit = true;
            }

        }

        return isWithinLimit;
    }


    private void loadFromDb() {
        ThreadPool.getInstance().execute(new SafeRunnable() {
            @Override
            public void doRun() {
                // Replaces both the map and the count with today's stored values. The map is kept
                // as it is when nothing is stored for today. The caps apply once this has run.
                storage = CIPStorageCenter.instance(ContextHolder.getInstance().getContext(), "metrics_report_cache", 2);
                reportRecords = CacheDbHelper.loadRecords("reportRecord_v2_", storage, reportRecords);
                reportCount = CacheDbHelper.loadCount("reportcount_v2", storage);
                loaded = true;
            }
        });
    }

    /**
     * Returns 0 when the page is absent or its value is not a Number, so an absent page counts the
     * same as zero.
     */
    private int getCount(Map<String, Integer> pvCountMap, String pageName) {
        int count = 0;

        Object value = pvCountMap.get(pageName);
        if (value instanceof Number) {
            count = ((Number) value).intValue();
        }

        return count;
    }

    private void incrementCount(Map<String, Integer> pvCountMap, String pageName) {
        if (!TextUtils.isEmpty(pageName) && pvCountMap != null) {
            int currentPageValue = getCount(pvCountMap, pageName);
            // A negative stored count restarts at 1 instead of counting up from below zero.
            if (currentPageValue < 0) {
                pvCountMap.put(pageName, 1);
            } else {
                pvCountMap.put(pageName, currentPageValue + 1);
            }
        }
    }


    @Override
    public void onForeground() {
        // Reloads only after the first load has run and the map is still empty, so today's stored
        // page records are read again.
        if (!loaded) {
            return;
        }
        if (reportRecords == null || reportRecords.size() == 0) {
            loadFromDb();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!loaded) {
            return;
        }
        // Nothing is saved while no page has been counted, so in that case the total is not
        // written either.
        if (reportRecords != null && reportRecords.size() > 0) {
            ThreadPool.getInstance().execute(new SafeRunnable() {
                @Override
                public void doRun() {
                    CacheDbHelper.saveRecords("reportRecord_v2_", reportRecords, storage);
                    CacheDbHelper.saveCount("reportcount_v2", reportCount, storage);
                }
            });
        }
    }

    public void report(MetricEvent metricEvent) {


        if (metricEvent == null || !metricEvent.isValid()) {
            return;
        }

        // Only type 2 events are reported here; every other type is dropped.
        if (metricEvent.type != 2) {
            return;
        }

        // 数据上报
        if (!loaded) {
            // Sends made before the load are not counted, so they never add to today's totals.
            reportDirectly(metricEvent);
        } else {
            reportWithLimit(metricEvent);
        }
    }
}
