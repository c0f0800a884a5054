package com.sankuai.meituan.android.knb;

import com.dianping.networklog.Logan;
import com.sankuai.meituan.android.knb.util.BabelLogger;
import com.sankuai.titans.protocol.bean.report.StatisticsEntity;
import com.sankuai.titans.protocol.services.AnalyticsService;
import com.sankuai.titans.protocol.services.LogManager;
import com.sankuai.titans.protocol.services.LogService;
import com.sankuai.titans.protocol.services.ServiceContext;
import com.sankuai.titans.protocol.services.StatisticsService;
import com.sankuai.titans.protocol.services.ThreadService;
import com.sankuai.titans.protocol.services.statisticInfo.StatisticInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The services the web container's statistics go through: its thread pool, and the app's log
 * report channel for statistics, bridge calls and caught exceptions, and its code log (Logan).
 */
class KnbServiceContext implements ServiceContext, ThreadService, StatisticsService, AnalyticsService {

    @Override
    public AnalyticsService getAnalyticsService() {
        return this;
    }

    @Override
    public ThreadService getThreadService() {
        return this;
    }

    @Override
    public StatisticsService getStatisticsService() {
        return this;
    }

    @Override
    public LogManager getLogManager() {
        return new LogManager() {
            @Override
            public LogService getLogger(final String name) {
                return new LogService() {
                    @Override
                    public void warn(String code, String message) {
                        Logan.w("[" + name + "] W " + code + " " + message, Logan.CODE_LOG);
                    }

                    @Override
                    public void info(String code, String message) {
                        Logan.w("[" + name + "] I " + code + " " + message, Logan.CODE_LOG);
                    }
                };
            }
        };
    }

    @Override
    public void execute(String name, Runnable task) {
        KNBThreadManager.getInstance().execute(task);
    }

    @Override
    public void report(StatisticsEntity entity) {
        BabelLogger.reportLogNow(entity.getName(), entity.getValueMap(), entity.getTime());
    }

    @Override
    public void reportStatisticInfo(StatisticInfo info) {
        BabelLogger.reportLogNow("titans-bridge", info.getValues(), null);
    }

    @Override
    public void reportException(String category, String method, Throwable throwable, Map<String, Object> customValues) {
        Map<String, Object> values = customValues != null ? new HashMap<>(customValues) : new HashMap<String, Object>();
        values.put("method", method);
        values.put("exception", String.valueOf(throwable));
        BabelLogger.reportLogNow(category, values, null);
    }
}
