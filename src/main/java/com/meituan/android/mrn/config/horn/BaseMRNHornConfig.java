/*
 * Holds one typed configuration object whose JSON comes from Horn under a fixed key. The
 * constructor first parses the string cached in ConfigStorage for that key, then registers itself
 * with HornManager, so getConfig can answer from the cache before any remote result. Each later
 * Horn callback re-parses the JSON and, when parsing yields a new object, writes the raw string
 * back to the same storage key for the next start.
 */
package com.meituan.android.mrn.config.horn;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.ConfigStorage;

/**
 * 基础Horn配置类,提供通用的获取配置的能力,及初始化
 */
public abstract class BaseMRNHornConfig<T> implements HornCallback {
    protected String hornKey;
    protected Class<T> dataClass;
    protected T configData;

    protected BaseMRNHornConfig(@NonNull String key, @NonNull Class<T> dataClass) {
        this.hornKey = key;
        this.dataClass = dataClass;
        // 配置初始化
        String cacheJsonStr = ConfigStorage.getString(AppContextHolder.getContext(), key, "");
        // An empty cached string leaves configData null, so getConfig returns null until a usable
        // update arrives.
        parseConfigData(cacheJsonStr);
        // 注册Horn配置获取
        HornManager.register(key, this);
    }

    /**
     * 解析json
     */
    private void parseConfigData(String result) {
        FLog.h("[BaseMRNHornConfig@parseHornConfigData]", " result: " + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Gson gson = new Gson();
        try {
            // A parse exception is swallowed and leaves configData holding its earlier value.
            configData = gson.fromJson(result, dataClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigChanged(boolean changed, String result) {
        if (!changed || TextUtils.isEmpty(result)) return;

        T previous = configData;
        parseConfigData(result);
        // When parsing fails, configData is still the previous object, so a non-null earlier
        // config is kept and the bad string is not cached; with no earlier config the string is
        // stored anyway.
        if (configData == previous && previous != null) return;
        ConfigStorage.putString(AppContextHolder.getContext(), hornKey, result);
    }

    public T getConfig() {
        return configData;
    }
}
