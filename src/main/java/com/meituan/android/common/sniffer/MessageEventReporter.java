/*
 * Turns event and error calls into Message objects and hands them to ReportDispatcher off the
 * caller's thread. Every entry point funnels into sendReport. sendReport checks its gates on the
 * calling thread, then posts filtering, extra parsing and message building to BackgroundExecutor.
 * Sniffer.init creates this object after ReportDispatcher and ConfigManager are initialised.
 * Construction registers an AppStateMonitor background listener that notifies the dispatcher and
 * flushes EventFlusher.
 */
package com.meituan.android.common.sniffer;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.android.common.sniffer.bean.ExcludeConfig;
import com.meituan.android.common.sniffer.bean.Message;
import com.meituan.android.common.sniffer.handler.BackgroundExecutor;
import com.meituan.android.common.sniffer.report.ErrorReporter;
import com.meituan.android.common.sniffer.util.EventFlusher;
import com.meituan.android.common.sniffer.util.GsonUtil;
import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

final class MessageEventReporter implements EventSink {

    /**
     * The context is not stored; the only work here is hooking into AppStateMonitor, which
     * Sniffer.init has already initialised with the application.
     */
    public MessageEventReporter(Context context) {
        registerBackgroundListener();
    }

    private void registerBackgroundListener() {
        AppStateMonitor.getInstance().addBackgroundListener(new AppStateMonitor.BackgroundListener() {
            @Override
            public void onBackground() {
                // The dispatcher is told on the listener's own thread, while the flush is posted
                // to BackgroundExecutor like the report work.
                ReportDispatcher.onBackground();
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventFlusher.getInstance().flush();
                    }
                });
            }
        });
    }

    /**
     * 数据上报
     */
    private void sendReport(boolean isWrong, String business, final String module, String pageName, final String type, String describe, String extra,
                            long weight, Map<String, String> map) {
        // These checks run on the caller's thread, so a call made before Sniffer.init, while
        // config disables reporting, or with a null or empty module returns without posting
        // anything.
        if (!Sniffer.isStarted()) {
            return;
        }
        if (!ConfigManager.isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(module)) {
            return;
        }

        //放入异步执行，防止使用业务线程
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    Map<String, ExcludeConfig> excludeMap = ConfigManager.getExcludeConfigs();
                    // Exclusion is per module: an entry with an empty type drops every event of
                    // that module, otherwise only events with that exact type; e.g. type "net" on
                    // module "login" drops "net" but passes "db".
                    if (excludeMap != null && excludeMap.containsKey(module)) {
                        ExcludeConfig config = excludeMap.get(module);
                        if (TextUtils.isEmpty(config.type)) {
                            //type空，不上报event
                            return;
                        }

                        if (config.type.equals(type)) {
                            //相等：不上报event
                            return;
                        }
                    }

                    // Only error reports get a trace timestamp; normal events keep 0.
                    long traceTime = 0;
                    if (isWrong) {
                        traceTime = TimeUtil.now();
                    }
                    Map<String, Object> extMap = null;
                    // A null or empty extra leaves exts null; otherwise the text is stored as a
                    // parsed JSON object, or as the raw string under the same "extra" key if
                    // parsing throws.
                    if (!TextUtils.isEmpty(extra)) {
                        boolean isSuccess = true;
                        extMap = new HashMap<>();
                        try {
                            JsonObject jsonObject = GsonUtil.getGson().fromJson(extra, JsonObject.class);
                            extMap.put("extra", jsonObject);
                        } catch (Exception e) {
                            isSuccess = false;
                        }
                        if (!isSuccess) {
                            extMap.put("extra", extra);
                        }
                    }
                    Message message = new Message();
                    message.setWrong(isWrong);
                    message.setTraceTime(traceTime);
                    message.setBusiness(business);
                    message.setPageName(pageName);
                    message.setModule(module);
                    message.setType(type);
                    message.setDescribe(describe);
                    message.setExts(extMap);
                    message.setWeight(weight);

                    BabelLogger.getInstance();

                    // A non-null map is the caller's own object, so the appVersion entry is
                    // written into it, and a map that rejects put throws into the catch below.
                    Map<String, String> customMap = map;
                    if (customMap == null) {
                        customMap = new HashMap<>();
                    }
                    customMap.put("appVersion", "-1");
                    message.setCustomFieldMap(customMap);
                    ReportDispatcher.report(message);
                } catch (Throwable th) {
                    ErrorReporter.report("sniffer_error", "report", th);
                }
            }
        });


    }

    @Override
    public void logEvent(String business, String module, String type) {
        // Events go through the weighted chain with weight 1 and no custom map, ending in
        // reportEvent with an empty page name.
        logEventWeighted(business, module, type, null, 1);
    }

    @Override
    public void logEventWithPage(String business, String module, String type, String extra) {
        logEventWeighted(business, module, type, extra, 1);
    }

    @Override
    public void reportWrongEvent(String business, String module, String pageName, String type, String describe, String extra, long weight, Map<String, String> customEx) {
        sendReport(true, business, module, pageName, type, describe, extra, weight, customEx);
    }

    @Override
    public void logEventWithType(String business, String module, String type, String describe, String extra) {
        // This takes the error path: logWrongWeighted with weight 1, then reportWrongEvent with an
        // empty page name.
        logWrongWeighted(business, module, type, describe, extra, 1);
    }

    @Override
    public void reportEvent(String business, String module, String pageName, String type, String extra, long weight, Map<String, String> customEx) {
        sendReport(false, business, module, pageName, type, null, extra, weight, customEx);
    }

    @Override
    public void logSimpleEvent(String business, String module, String type) {
        // Routed through logEventWithType, so it is reported as an error with null describe and
        // extra.
        logEventWithType(business, module, type, null, null);
    }

    public void logEventWeighted(String business, String module, String type, String extra, long weight) {
        logEventWeightedMap(business, module, type, extra, weight, null);
    }

    public void logEventWeightedMap(String business, String module, String type, String extra, long weight, Map<String, String> map) {
        reportEvent(business, module, "", type, extra, weight, map);
    }

    public void logWrongWeighted(String business, String module, String type, String describe, String extra, long weight) {
        logWrongWeightedMap(business, module, type, describe, extra, weight, null);
    }

    public void logWrongWeightedMap(String business, String module, String type, String describe, String extra, long weight, Map<String, String> map) {
        reportWrongEvent(business, module, "", type, describe, extra, weight, map);
    }
}
