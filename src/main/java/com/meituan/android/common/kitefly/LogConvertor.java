package com.meituan.android.common.kitefly;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.kitefly.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Upload bodies: a JSON array of logs, each with its channel ("category"), "type", "value",
 * "ts" (quoted), "status", "tags" and the app's "env".
 */
class LogConvertor {

    static String populateLog(Context context, Log log) throws JSONException {
        JSONObject tags = log.optional == null ? new JSONObject() : new JSONObject(log.optional);
        if (log.log != null && !log.log.isEmpty()) {
            tags.put("details", log.log);
        }
        JSONObject env = env(CommonUtils.obtainToken(context), LogCacher.SDK_VERSION,
                CommonUtils.obtainAppVersion(context), Build.VERSION.RELEASE,
                CommonUtils.obtainProcessName(context), log.threadName, log.isMainThread);
        return new JSONArray().put(entry(log.reportChannel, log.tag, log.value, log.ts, log.status,
                tags, env)).toString();
    }

    /** One body for each run of up to BATCH_THRESHOLD kept logs of a channel, with the logs it holds. */
    static Map<String, List<LogEntity>> populateCacheLog(Context context,
                                                         Map<String, List<LogEntity>> logs) throws JSONException {
        Map<String, List<LogEntity>> bodies = new LinkedHashMap<>();
        for (List<LogEntity> channel : logs.values()) {
            for (int from = 0; from < channel.size(); from += LogProcessor.BATCH_THRESHOLD) {
                List<LogEntity> batch = new ArrayList<>(channel.subList(from,
                        Math.min(channel.size(), from + LogProcessor.BATCH_THRESHOLD)));
                JSONArray array = new JSONArray();
                for (LogEntity e : batch) {
                    JSONObject env = env(e._token, e._sversion, e._aversion, e._oversion,
                            e._processName, e._threadName, e._isMainThread == 1);
                    array.put(entry(e._category, e._type, e._value, e._time, e._status,
                            new JSONObject(e._tags == null ? "{}" : e._tags), env));
                }
                bodies.put(array.toString(), batch);
            }
        }
        return bodies;
    }

    private static JSONObject entry(String category, String type, long value, long ts, int status,
                                    JSONObject tags, JSONObject env) throws JSONException {
        return new JSONObject().put("category", category).put("type", type).put("value", value)
                .put("ts", String.valueOf(ts)).put("status", status).put("tags", tags).put("env", env);
    }

    private static JSONObject env(String token, String sdkVersion, String appVersion, String osVersion,
                                  String processName, String threadName, boolean mainThread)
            throws JSONException {
        return new JSONObject().put("token", token).put("sdkVersion", sdkVersion)
                .put("appVersion", appVersion).put("osVersion", osVersion)
                .put("processName", processName).put("threadName", threadName)
                .put("isMainThread", mainThread);
    }
}
