/*
 * Keeps per-business downgrade settings pushed through Horn. init() registers a callback for
 * "hb_functional_downgrading". Each successful push is parsed from a JSON object into a map from
 * business key to DowngradeBean, and that map replaces the previous one. Failed pushes are
 * ignored, and parse errors are logged and leave the old map in place.
 */
package com.meituan.hotel.android.compat.downgrade;

import com.dianping.codelog.NovaCodeLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.meituan.hotel.android.compat.util.ExceptionFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * Hotel App 功能降级的配置管理类。
 */
public final class DowngradeManager {

    /**
     * Replaced whole on each push; null before the first push and after a push whose top level is
     * not a JSON object.
     */
    private static Map<String, DowngradeBean> downgradeMap;
    private static boolean initialized;
    private static Gson gson;

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    private static Map<String, DowngradeBean> parseDowngradeMap(String jsonString) throws Exception {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(jsonString);

        if (!jsonElement.isJsonObject() || jsonElement.isJsonNull()) {
            return null;
        }

        Map<String, DowngradeBean> downgradeMap = new HashMap<>();

        JsonObject downgradeJson = jsonElement.getAsJsonObject();

        // Example: {"order":{...},"flag":true} keeps only "order", because entries whose value is
        // not an object are skipped.
        for (String bizKey : downgradeJson.keySet()) {
            JsonElement downgradeElement = downgradeJson.get(bizKey);
            if (downgradeElement.isJsonObject() && !downgradeElement.isJsonNull()) {
                downgradeMap.put(bizKey, getGson().fromJson(downgradeElement, DowngradeBean.class));
            }
        }

        return downgradeMap;
    }

    public static void init() {
        // A plain static flag with no lock, so it only stops repeated calls made one after
        // another.
        if (DowngradeManager.initialized) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("app", "meituan");

        HornManager.register("hb_functional_downgrading", new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, final String s) {
                if (!isSuccess) {
                    return;
                }

                try {
                    downgradeMap = parseDowngradeMap(s);
                } catch (Exception e) {
                    NovaCodeLog.e(DowngradeManager.class, "HornConfigParseError", ExceptionFormatter.format(e));
                }
            }
        }, map);

        DowngradeManager.initialized = true;
    }
}
