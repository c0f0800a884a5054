/*
 * Keeps per-key downgrade switches, received as a JSON object that maps keys to
 * EpassportDowngradeBean, from the Horn config epassport_common. initHornConfig first applies the
 * copy cached in CIP storage and then registers for updates. Each successful update that parses to
 * a non-null map replaces the in-memory map and is written back to the cache. isAndroidOpen reads
 * the in-memory map, or parses the cache when none is loaded yet. It returns false for an empty
 * key or one that is absent.
 */
package com.meituan.epassport.base.horn;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.HornManager;
import com.meituan.epassport.base.EPassportConfig;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.utils.LogUtils2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HornDowngradeManager {

    private static Map<String, EpassportDowngradeBean> downgradeConfigs;

    private static Map<String, EpassportDowngradeBean> parseDowngradeConfig(String config) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        Type typeToken = new TypeToken<Map<String, EpassportDowngradeBean>>() {}.getType();
        return gson.fromJson(config, typeToken);
    }

    public static CIPStorageCenter getCommonStorage(Context context) {
        return CIPStorageCenter.instance(context, "epassport_common");
    }

    private static void loadCachedConfig(Context context) {
        // The cache uses epassport_common both as storage name and as key. Passing isCached true
        // keeps the value from being written back to itself.
        String config = getCachedValue(context, "epassport_common", "");
        applyConfig(true, config, context, true);
    }

    public static String getCachedValue(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return getCommonStorage(context).getString(key, defaultValue);
    }

    public static void initHornConfig(Context context) {
        try {
            // Any exception during loading or registration is swallowed, so initialization never
            // throws to the caller.
            loadCachedConfig(context);
            EPassportConfig config = EPassportHolder.INSTANCE.getConfig();
            Map<String, Object> tags = new HashMap<>();
            tags.put("appKey", config.getDeviceId());
            tags.put("sdkVersion", "7.17.6");
            // The device id goes in as the appKey tag, next to a fixed SDK version. Updates arrive
            // through the callback with isCached false, so a new value is persisted.
            HornManager.register("epassport_common", (success, newValue) -> onHornConfigChanged(context, success, newValue), tags);
        } catch (Exception e) {
        }
    }

    private static void onHornConfigChanged(Context context, boolean success, String newValue) {
        applyConfig(success, newValue, context, false);
    }

    public static void putCachedValue(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        getCommonStorage(context).setString(key, value);
    }

    private static void applyConfig(boolean success, String newValue, Context context, boolean isCached) {
        try {
            // A failed fetch leaves both the current map and the cache unchanged.
            if (!success) {
                return;
            }
            Map<String, EpassportDowngradeBean> config = null;
            try {
                config = parseDowngradeConfig(newValue);
            } catch (Exception e) {
                // A parse failure is only logged; config stays null and the early return keeps the
                // previous map.
                LogUtils2.logError("EpassportCommonHorn", e);
            }
            if (config == null) {
                return;
            }
            // The map is replaced whole, not merged, so keys missing from the new value then read
            // as false.
            downgradeConfigs = config;
            if (!isCached) {
                putCachedValue(context, "epassport_common", newValue);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isAndroidOpen(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Map<String, EpassportDowngradeBean> config = downgradeConfigs;
        if (config == null) {
            String cachedValue = getCachedValue(context, "epassport_common", "");
            // While no map is loaded, this fallback parses the cache on every call without storing
            // the result, and a parse exception here reaches the caller.
            config = parseDowngradeConfig(cachedValue);
        }
        if (config != null && config.containsKey(key)) {
            return config.get(key).isAndroidOpen();
        }
        return false;
    }
}
