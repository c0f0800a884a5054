/*
 * Schedules a system-parameter report that runs eight seconds after scheduleReport is called, on
 * its own "metrics-sys" scheduled executor. When the delay ends, the task reports only if the
 * reported flag is unset, a context exists and the network is connected. The scheduled flag allows
 * one pending task at a time and is cleared when the task ends. A call made after that can
 * therefore schedule again.
 */
package com.meituan.metrics.sys;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.helpers.SafeRunnable;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.MetricsManager;
import com.sankuai.android.jarvis.ThreadManager;
import com.sankuai.common.utils.NetworkUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

// 8s 后上报系统参数
public class SysParamsReporter {
    private static volatile SysParamsReporter INSTANCE;

    private volatile boolean reported = false;
    private AtomicBoolean scheduled = new AtomicBoolean(false);
    private final ScheduledExecutorService scheduler = ThreadManager.newScheduledExecutor("metrics-sys");
    private final SysDataHolder sysData = new SysDataHolder();

    private SysParamsReporter() {}

    public static SysParamsReporter getInstance() {
        if (INSTANCE == null) {
            synchronized (SysParamsReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SysParamsReporter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Synchronized, so two report runs never overlap. As shown, it fetches the legacy metrics and
     * logs that no uuid exists.
     */
    private synchronized void reportSystemParams(Context context) {
        MetricsManager.getLegacyMetrics();
        Logger.getInstance().log("没有uuid 不上报系统参数");
    }

    private void reportIfReady(Context context) {
        // A null context or no connection skips the report quietly. Because the scheduled flag is
        // cleared afterwards, a later scheduleReport call can retry.
        if (!reported && context != null && NetworkUtils.isNetworkConnected(context)) {
            Context appContext = context.getApplicationContext();
            // Falls back to the passed context when getApplicationContext returns null.
            reportSystemParams(appContext != null ? appContext : context);
        }
    }

    public void scheduleReport() {
        if (reported) {
            return;
        }
        // The compare-and-set lets only the first of several concurrent callers schedule, so
        // repeated calls inside the eight-second window add no extra tasks.
        if (scheduled.compareAndSet(false, true)) {
            scheduler.schedule(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        reportIfReady(ContextHolder.getInstance().getContext());
                    } finally {
                        // Cleared in finally so that a throwing report still lets a later call
                        // reschedule.
                        scheduled.set(false);
                    }
                }
            }), 8000, TimeUnit.MILLISECONDS);
        }
    }
}
