/*
 * Holds the request-limit config delivered by Horn. init remembers the application context and
 * registers a callback for "app_request_limit". Each successful push is parsed with Gson into a
 * LimitConfig and passed to updateConfig, which keeps it in memory and, when a context is known,
 * saves it as JSON. RequestLimitLog also uses buildLimitKey and the debug flag.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.dianping.codelog.NovaCodeLog;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.meituan.hotel.android.compat.util.ExceptionFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置更新接口,配置初始化
 */
public class RequestLimitSetting {
    private static LimitConfig config;
    private static Map<String, LimitBean> limitBeans = new HashMap<>();
    /**
     * Gates the debug logging here and in RequestLimitLog, where it also forces the "debug" build
     * tag.
     */
    protected static boolean debug;

    /**
     * Each entry counts as size 1, so the cache holds at most 100 entries whatever their content.
     */
    private static LruCache<String, RequestLimitCache> cache = new LruCache<String, RequestLimitCache>(100) {
        @Override
        protected int sizeOf(String key, RequestLimitCache value) {
            return 1;
        }
    };


    private static boolean initialized = false;
    private static Context appContext;


    /**
     * Example: ("hotel", "search", null) gives "hotel_search" and ("hotel", "search", "42") gives
     * "hotel_search_$(42)"; a null id or name appears as "null".
     */
    public static String buildLimitKey(String bizId, String componentName, String extra) {
        String limitKey = bizId + "_" + componentName;
        if (TextUtils.isEmpty(extra)) return limitKey;
        limitKey += "_$(" + extra + ")";
        return limitKey;
    }

    /**
     * @return 是否是点评app
     */
    public static boolean isDianpingApp() {
        // Compares two fixed strings, so it returns false on every call.
        return TextUtils.equals("meituan", "dianping");
    }

    /**
     * There is no initialized guard, so each call registers one more callback.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("app", "meituan");

        HornManager.register("app_request_limit", new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String result) {
                if (!isSuccess) return;
                try {
                    Gson gson = new Gson();
                    // Unparsable text is caught below and the previous config is kept; a null
                    // result parses to a null config, which is then stored.
                    LimitConfig limitConfig = gson.fromJson(result, LimitConfig.class);
                    updateConfig(limitConfig);
                } catch (Exception e) {
                    NovaCodeLog.e(RequestLimitLog.class, "HornConfigParseError", ExceptionFormatter.format(e));
                    if (debug) {
                        Log.e(">>>horn", "parse limitConfig json error", e);
                    }
                }
                if (debug) {
                    Log.e(">>>horn", "testBuildCustomerHron enable:" + isSuccess + "  result:" + result);
                }

            }
        }, map);
    }

    public static void updateConfig(LimitConfig limitConfig) {
        // The in-memory config is set first, so it takes effect even when no context is known and
        // nothing is saved.
        config = limitConfig;
        if (appContext == null) return;
        CIPStorageCenter.instance(appContext, "app_request_limit", 1)
                .setString("limitConfig", new Gson().toJson(limitConfig));
    }

    @Keep
    public static class LimitConfig {
        public boolean mainSwitch = true;//总开关，默认开启
        public int defaultTimeout = -1;
        public int[] defaultLimitArray = null;
        /**
         * Private, but Gson still fills it by reflection from the JSON key of the same name.
         */
        private HashMap<String, LimitBean> componentLimits;
        private HashMap<String, LimitBean> bizLimits;

        public LimitConfig() {
        }
    }

    @Keep
    public static class LimitBean {
        /**
         * Gson builds this through its no-argument constructor, so fields missing from the JSON
         * keep these defaults, such as limitSwitch true and timeout -1.
         */
        public boolean limitSwitch = true;//true为开启
        public int timeout = -1;
        public int[] limitArray = null;
    }
}
