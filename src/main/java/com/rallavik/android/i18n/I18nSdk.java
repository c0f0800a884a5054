/*
 * Sets the SDK up and hands out per-app text loaders. init prepares locale storage and applies the
 * language. It then optionally passes the HTTP call factory, the monitor and the app configs to
 * the shared I18nManager, and finally refreshes the languages. getClient asks that manager for a
 * loader keyed by app key, app name and environment.
 */
package com.rallavik.android.i18n;

import android.content.Context;

import com.rallavik.android.i18n.client.TextResourceLoader;
import com.rallavik.android.i18n.client.locale.LanguageLoader;
import com.rallavik.android.i18n.client.locale.LocaleHelper;
import com.rallavik.android.i18n.client.manager.I18nManager;
import com.rallavik.android.i18n.client.model.I18nConfig;
import com.rallavik.android.i18n.enums.Environment2;
import com.rallavik.android.i18n.monitor.I18nMonitor;

import java.util.ArrayList;

/**
 * 外卖国际化 sdk
 */
public class I18nSdk {

    /**
     * 初始化 SDK
     */
    public static void init(Context context, InitConfig config, ConfigSource source) {
        // This must come first, because MLocale.getCurrent and setCurrent use the storage created
        // here.
        MLocale.initStorage(context);
        LocaleHelper.applyLanguage(context);
        // Both config and source are optional; a null one skips its step.
        if (config != null) {
            I18nManager.getInstance().setHttpClient(config.getRetrofitConfig());
            I18nManager.getInstance().setMonitor(config.getMonitorConfig());
        }
        if (source != null) {
            I18nManager.getInstance().init(context, source.getConfigs());
        }
        LanguageLoader.refresh(context);
    }

    /**
     * 获取 I18n Client
     */
    public static TextResourceLoader getClient(String appKey, String appName, Environment2 env) {
        return I18nManager.getInstance().getClient(appKey, appName, env);
    }

    /**
     * 外卖国际化 sdk 初始化配置
     */
    public interface InitConfig {

        com.sankuai.meituan.retrofit2.raw.RawCall.Factory getRetrofitConfig();

        I18nMonitor getMonitorConfig();
    }

    /**
     * 外卖国际化 sdk 配置数据
     */
    public interface ConfigSource {

        ArrayList<I18nConfig> getConfigs();
    }
}
