/*
 * Lazily builds one process-wide metrics sampling config and answers per-feature enable checks
 * from it. getConfig must run first: it parses the JSON stored under the "metrics_config" key into
 * remoteConfig, or falls back to built-in defaults when that string is empty or parsing yields
 * nothing. Until then every is...Enabled method returns false, because remoteConfig stays null.
 * Loading runs under the class lock with a recheck, and remoteConfig is volatile, so concurrent
 * callers all get the same finished object. The per-page, per-key and global decisions themselves
 * are delegated to MetricsRemoteConfigV2.
 */
package com.meituan.metrics.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornManager;
import com.meituan.metrics.MetricsManager;
import com.sankuai.common.utils.NetworkUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigManager {

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile RemoteConfigManager instance;

    private Gson gson = new Gson();
    /**
     * Set only inside getConfig, directly or via applyDefaultConfig, while holding the class lock;
     * volatile so the unlocked null checks here see the finished object.
     */
    private volatile MetricsRemoteConfigV2 remoteConfig;
    private boolean enabled = true;

    private boolean started = false;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    private RemoteConfigManager() {}

    /**
     * Builds the fallback config. isAlpha selects full sampling with lagThreshold 2500 and 10
     * callstack reports; otherwise lag is 0.001 with threshold 3000, 5 reports, and a rate of 0 in
     * every map.
     */
    private void applyDefaultConfig(boolean isAlpha) {
        //默认配置，0.001f---0.1%的比例， 1.0f---100%的比例上传
        MetricsRemoteConfigV2 remoteConfig = new MetricsRemoteConfigV2();

        // Homepage load and ANR report at full rate in both modes.
        remoteConfig.loadHomepage = 1f;
        remoteConfig.anr = 1f;

        float fpsRate = 0;
        if (isAlpha) {
            remoteConfig.lag = 1f;
            remoteConfig.lagThreshold = 2500;
            remoteConfig.maxReportCallstackTimes = 10;
            fpsRate = 1f;
        } else {
            remoteConfig.lag = 0.001f;
            remoteConfig.lagThreshold = 3000;
            remoteConfig.maxReportCallstackTimes = 5;
            fpsRate = 0f;
        }
        // Each map below gets a single "*" entry holding fpsRate, so load, memory and cpu use the
        // same rate as fps: 1 in alpha mode and 0 otherwise.
        remoteConfig.fpsPage = new MetricsRemoteConfigV2.PagesConfig();
        remoteConfig.fpsPage.pages = new ConcurrentHashMap<>();
        remoteConfig.fpsPage.pages.put("*", fpsRate);

        remoteConfig.fpsScroll = new MetricsRemoteConfigV2.PagesConfig();
        remoteConfig.fpsScroll.pages = new ConcurrentHashMap<>();
        remoteConfig.fpsScroll.pages.put("*", fpsRate);

        remoteConfig.fpsCustom = new MetricsRemoteConfigV2.KeysConfig();
        remoteConfig.fpsCustom.keys = new ConcurrentHashMap<>();
        remoteConfig.fpsCustom.keys.put("*", fpsRate);

        remoteConfig.loadPage = new MetricsRemoteConfigV2.PagesConfig();
        remoteConfig.loadPage.pages = new ConcurrentHashMap<>();
        remoteConfig.loadPage.pages.put("*", fpsRate);

        remoteConfig.loadCustom = new MetricsRemoteConfigV2.KeysConfig();
        remoteConfig.loadCustom.keys = new ConcurrentHashMap<>();
        remoteConfig.loadCustom.keys.put("*", fpsRate);

        remoteConfig.memory = new MetricsRemoteConfigV2.PagesConfig();
        remoteConfig.memory.pages = new ConcurrentHashMap<>();
        remoteConfig.memory.pages.put("*", fpsRate);

        remoteConfig.cpu = new MetricsRemoteConfigV2.PagesConfig();
        remoteConfig.cpu.pages = new ConcurrentHashMap<>();
        remoteConfig.cpu.pages.put("*", fpsRate);

        // The process maps are keyed "Main" instead of "*".
        remoteConfig.processCpu = new MetricsRemoteConfigV2.Process();
        remoteConfig.processCpu.processes = new ConcurrentHashMap<>();
        remoteConfig.processCpu.processes.put("Main", fpsRate);

        remoteConfig.processMemory = new MetricsRemoteConfigV2.Process();
        remoteConfig.processMemory.processes = new ConcurrentHashMap<>();
        remoteConfig.processMemory.processes.put("Main", fpsRate);
        // Assigned only after every field is filled, so readers of the volatile field never see a
        // partly built config.
        this.remoteConfig = remoteConfig;
    }

    public boolean isLoadCustomEnabled(String custom) {
        return remoteConfig != null && remoteConfig.isLoadPageCustom(custom);
    }

    public boolean isLoadPageEnabled(String page) {
        return remoteConfig != null && remoteConfig.isLoadPageEnable(page);
    }

    /**
     * Returns null without loading anything when MetricsManager has no context. Every call
     * refreshes the static isMainProcess flag, and only a call that finds remoteConfig null does
     * the load.
     */
    public MetricsRemoteConfigV2 getConfig() {
        MetricsManager.checkInit();
        Context context = MetricsManager.getInstance().getContext();
        if (context == null) return null;
        //记录当前是否为主进程
        MetricsRemoteConfigV2.isMainProcess = NetworkUtils.isMainProcess(context);
        if(remoteConfig == null) {
            synchronized (RemoteConfigManager.class) {
                // Recheck under the lock, so a thread that waited while another thread loaded
                // neither parses again nor overwrites the result.
                if (remoteConfig != null) return remoteConfig;
                // The same isUseDefaultValues flag that turns on debug for this key also selects
                // the alpha defaults below.
                if(MetricsManager.isUseDefaultValues) {
                    HornManager.setDebug(context, "metrics_config", true);
                }

                String config = HornManager.getConfig("metrics_config");
                if (!TextUtils.isEmpty(config)) {
                    // A malformed string throws here and the error is swallowed, which leaves
                    // remoteConfig null so the default branch runs.
                    try{
                        remoteConfig = gson.fromJson(config, MetricsRemoteConfigV2.class);
                    } catch (Throwable ignore) {
                    }
                }
                // Defaults apply on an empty string or a null parse result; for example, the JSON
                // text "null" parses to null and falls through to the defaults.
                if (remoteConfig == null || TextUtils.isEmpty(config)) {
                    applyDefaultConfig(MetricsManager.isUseDefaultValues);
                }

                int version = Build.VERSION.SDK_INT;
            }
        }
        return remoteConfig;
    }

    public boolean isAppStartupEnabled() {
        return remoteConfig!=null && remoteConfig.isAppStartupEnable();
    }

    public boolean isFpsCustomEnabled() {
        return remoteConfig!=null && remoteConfig.isFpsCustomEnable();
    }

    /**
     * Key-level form of isFpsCustomEnabled, resolved by the one-argument isFpsCustomEnable.
     */
    public boolean isFpsCustomKeyEnabled(String key) {
        return remoteConfig!=null && remoteConfig.isFpsCustomEnable(key);
    }

    public boolean isFpsPageEnabled(String page) {
        return remoteConfig!=null && remoteConfig.isFpsPageEnable(page);
    }

    public boolean isFpsScrollEnabled(String page) {
        return remoteConfig!=null && remoteConfig.isFpsScrollEnable(page);
    }

    public boolean isScrollHitchEnabled(String page) {
        return remoteConfig!=null && remoteConfig.isScrollHitchEnable(page);
    }

}
