/*
 * Keeps the risk configuration in a lazily created singleton and answers two questions from it:
 * whether risk handling is on for a platform, and whether a URL is in the risk domain. The
 * configuration string comes from MTGuard.getRiskConfig. refreshConfig compares that string with
 * the last applied JSON in configJson and reparses it with Gson only when it changed. Callers such
 * as isSwitchEnabled and RiskUrlUtils.isRiskUrl refresh first and then read riskConfig. With no
 * parsed configuration the switch answers true and URL checks answer false.
 */
package com.meituan.android.risk.mtretrofit.strategy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mtretrofit.RiskChecker.RiskPlatform;
import com.meituan.android.risk.mtretrofit.bean.RiskConfigInfo;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.meituan.android.risk.mtretrofit.utils.ReflectUtils;

public class RiskStrategyManager {

    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile RiskStrategyManager instance = null;
    private static Object lock = new Object();

    /**
     * Raw JSON last applied, compared by refreshConfig to detect change; it becomes "" after the
     * configuration is cleared.
     */
    private String configJson;
    /**
     * Parsed form of configJson; null until a parse succeeds or after an empty config clears it.
     */
    private RiskConfigInfo riskConfig;

    private RiskStrategyManager() {
        this.configJson = null;
        this.riskConfig = null;
    }

    public static RiskStrategyManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RiskStrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Refreshes first, then returns the platform's available flag. Any missing piece (platform,
     * context, config or its available block) yields true, so risk handling stays on by default. A
     * null context is replaced by the system Context from reflection.
     */
    public boolean isSwitchEnabled(Context context, RiskPlatform riskPlatform) {
        if (riskPlatform == null) {
            return true;
        } else if (context == null) {
            context = ReflectUtils.getSystemContext();
            if (context == null) {
                return true;
            }
        }

        refreshConfig(context);

        if (riskConfig != null && riskConfig.available != null) {
            // Every platform other than MT reads the mapi flag.
            if (riskPlatform == RiskPlatform.MT) {
                return riskConfig.available.mt;
            } else {
                return riskConfig.available.mapi;
            }
        }
        return true;
    }

    public boolean isRiskDomainUrl(String url) {
        // Uses the same monitor as the synchronized refreshConfig, so riskConfig is not read while
        // a refresh replaces it.
        synchronized (this) {
            if (riskConfig == null || TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                RiskMtLogger.log("RiskStrategyManager", "parse url error " + e.getMessage(), true);
            }
            if (uri == null) {
                return false;
            }

            String host = uri.getHost();
            try {
                boolean ret = false;
                // 是否命中白名单
                boolean whiteHit = false;
                if (riskConfig.white_host != null && riskConfig.white_host.size() > 0) {
                    for (int i = 0; i < riskConfig.white_host.size(); i ++) {
                        // Suffix match, so entry "example.com" also covers "b.example.com"; the
                        // black-host step below needs exact equality instead.
                        if (host.endsWith(riskConfig.white_host.get(i))) {
                            whiteHit = true;
                            break;
                        }
                    }
                }
                if (!whiteHit) {
                    return false;
                }

                // 是否命中黑名单
                boolean blackHit = false;
                if (riskConfig.black_host != null && riskConfig.black_host.size() > 0) {
                    for (int i = 0; i < riskConfig.black_host.size(); i++) {
                        if (host.equals(riskConfig.black_host.get(i))) {
                            blackHit = true;
                            break;
                        }
                    }
                }
                if (blackHit) {
                    return false;
                }

                // black_url判断
                boolean blackUrlHit = false;
                if (riskConfig.black_url != null && riskConfig.black_url.size() > 0) {
                    for (int i = 0; i < riskConfig.black_url.size(); i ++) {
                        if (url.startsWith(riskConfig.black_url.get(i))) {
                            blackUrlHit = true;
                            break;
                        }
                    }
                }
                ret = blackUrlHit;
                return !ret;
            } catch (Exception e) {
                RiskMtLogger.log("RiskStrategyManager", "parse isRiskDomainUrl error " + e.getMessage(), true);
            }
            return false;
        }
    }

    /**
     * Empty input clears the parsed config and records "" as the applied JSON. On a parse error
     * both fields keep their previous values and false is returned, so the next refresh sees a
     * difference and tries the string again.
     */
    public boolean updateConfig(String newConfig) {
        if (TextUtils.isEmpty(newConfig)) {
            riskConfig = null;
            newConfig = "";
        } else {
            Gson gson = new Gson();
            try {
                RiskConfigInfo tempConf = gson.fromJson(newConfig, RiskConfigInfo.class);
                riskConfig = tempConf;
            } catch (Exception e) {
                return false;
            }
        }

        configJson = newConfig;
        return true;
    }

    /**
     * Applies the current config string only when it differs from configJson, ignoring case, and
     * returns true only when updateConfig succeeds. An empty new string with a non-empty stored
     * one clears the config. A non-empty new string reparses when the stored one is empty or
     * different. Every other case, including both being empty, returns false without work.
     */
    public synchronized boolean refreshConfig(Context context) {
        if (context == null) {
            return false;
        }
        String riskConfig = MTGuard.getRiskConfig();
        if (TextUtils.isEmpty(riskConfig)) {
            if (!TextUtils.isEmpty(configJson)) {
                // Passing the empty string makes updateConfig clear riskConfig.
                return updateConfig(riskConfig);
            }
        } else {
            if (TextUtils.isEmpty(configJson)) {
                return updateConfig(riskConfig);
            } else {
                if (!configJson.equalsIgnoreCase(riskConfig)) {
                    return updateConfig(riskConfig);
                }
            }
        }
        return false;
    }

}
