package com.meituan.android.common.statistics.report;

import com.meituan.android.common.statistics.cache.EventCache;
import com.meituan.android.common.statistics.channel.CommonParams;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.strategy.IReportStrategy;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.sankuai.android.jarvis.ThreadManager;

import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends cached events to the report server in batches, on its own thread. A batch is removed from
 * the cache only after the server took it.
 */
public class Reporter2 {
    private static final Executor EXECUTOR = ThreadManager.newExecutor("statistics-report");

    private final EventCache cache;
    private final CommonParams params;
    private final StatisticsConfig config;
    private final IReportStrategy strategy;

    public Reporter2(EventCache cache, CommonParams params, StatisticsConfig config, IReportStrategy strategy) {
        this.cache = cache;
        this.params = params;
        this.config = config;
        this.strategy = strategy;
    }

    /** Sends the cached events if the strategy says it is time. */
    public void report() {
        if (strategy.needReport()) {
            flush();
        }
    }

    /** Sends every cached event now. */
    public void flush() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sendAll();
            }
        });
    }

    private void sendAll() {
        while (true) {
            List<EventCache.Entry> batch = cache.peek(StatisticsConfig.BATCH_LIMIT);
            if (batch.isEmpty()) {
                return;
            }
            try {
                JSONArray events = new JSONArray();
                for (EventCache.Entry e : batch) {
                    events.put(new JSONObject(e.json));
                }
                JSONObject body = new JSONObject();
                body.put("common", new JSONObject(params.getParamMap()));
                body.put("evs", events);
                config.getNetworkHandler().post(config.getReportUrl(), body.toString());
                cache.remove(batch);
            } catch (Exception e) {
                LogUtil.e("statistics", "Reporter2 - send: " + e.getMessage(), e);
                return;
            }
        }
    }
}
