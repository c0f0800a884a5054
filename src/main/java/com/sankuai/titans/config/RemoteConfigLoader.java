/*
 * Fetches remote configuration through HornManager and passes each result to every callback queued
 * under the same business name. The first pullConfig call for a name creates its queue and
 * registers with Horn. Later calls join that queue and, once a result exists, receive the cached
 * one at once. listenerLock guards the queue map and the result cache, and the Horn callback
 * stores, notifies and reports while holding it.
 */
package com.sankuai.titans.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.sankuai.titans.statistics.impl.Statistics;
import com.sankuai.titans.statistics.impl.container.HornCallbackStatistic;
import com.sankuai.titans.statistics.impl.container.WebBaseStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfigLoader {

    private static final Map<String, String> configCache = new HashMap<>();

    private static final Object cacheLock = new Object();

    private static volatile Gson gson = null;

    private static final Object listenerLock = new Object();

    // hornBizName, ConfigResult
    private static final Map<String, ConfigResult> resultCache;

    // hornBizName, HornCallback 队列
    private static final Map<String, List<HornCallback>> listeners;

    static {
        resultCache = new HashMap<>();
        listeners = new HashMap<>();
    }

    /**
     * 获取Horn中实际的bizName名
     * @param hornBizName 业务名, 为 "webview" 时拼接 appid
     * @param config 远程配置所需参数
     * @return webview_appid 或原业务名
     */
    private static String resolveBizName(String hornBizName, Map<String, Object> config) {
        // Throws only when the name is empty and config is null together; either one alone passes
        // this check.
        if (TextUtils.isEmpty(hornBizName) && config == null) {
            throw new IllegalArgumentException("pull config:biz is null or params is null");
        }
        String bizName = hornBizName;
        // For example "webview" with appid "abc" in config becomes "webview_abc"; any other name
        // passes through unchanged.
        if ("webview".equals(hornBizName)) {
            // webview 配置按 appid 区分
            bizName = "webview_" + (String) config.get("appid");
        }
        return bizName;
    }


    /**
     * horn 拉取配置信息
     */
    public static void pullConfig(String hornBizName, HornCallback callback, final Map<String, Object> config){

        synchronized (listenerLock) {
            // Queues and cached results are keyed by hornBizName rather than the resolved Horn
            // name, so a second "webview" call with another appid joins the first registration.
            if (listeners.containsKey(hornBizName)) {
                if (callback == null) {
                    return;
                }
                List<HornCallback> cbQueue = listeners.get(hornBizName);
                cbQueue.add(callback);
                // A late caller stays in the queue for later updates and, if Horn has already
                // answered, also gets the last result right away.
                ConfigResult cache = resultCache.get(hornBizName);
                if (cache != null) {
                    // 如果远程配置有缓存, 直接返回缓存结果!
                    callback.onChanged(cache.isSuccess(), cache.getContent());
                }
                return;
            }
            List<HornCallback> cbQueue = new ArrayList<>();
            if (callback != null) {
                cbQueue.add(callback);
            }
            // The queue is stored inside the lock before registering, so concurrent calls for the
            // same name join it instead of registering with Horn again.
            listeners.put(hornBizName, cbQueue);

        }

        String bizName = resolveBizName(hornBizName,config);
        //去远端拉取 Horn
        HornManager.register(bizName, new HornCallback() {
            @Override
            public void onChanged(boolean success, String s) {
                synchronized (listenerLock) {
                    // Each Horn callback overwrites the cached result, so late callers receive the
                    // newest one.
                    resultCache.put(hornBizName, new ConfigResult(success, s));
                    List<HornCallback> cbQueue = listeners.get(hornBizName);
                    if (cbQueue == null) {
                        return;
                    }
                    for (HornCallback cb : cbQueue) {
                        cb.onChanged(success, s);
                    }

                    // A failure statistic is sent when the pull failed or returned empty content;
                    // the count statistic below is sent on every callback.
                    if (!success || TextUtils.isEmpty(s)) {
                        WebBaseStatistic web = WebBaseStatistic.ofHornWebviewFailure("21.0.1", bizName);
                        Statistics.getContainerApi().reportException(web);
                    }
                    HornCallbackStatistic hornCallback = HornCallbackStatistic.ofCallbackCount("21.0.1");
                    Statistics.getContainerApi().reportBaseInfo(hornCallback);
                }
            }
        }, config);
    }

}
