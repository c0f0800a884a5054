/*
 * Chooses a per-app, per-API call limit. getLimit first tries a delegate's limit. It then tries
 * configured limits when the sampling API is on and the container is whitelisted, then a dynamic
 * level when dynamic sampling is on, and otherwise returns 10. setConfig supplies the configured
 * values, and incrementLevel steps a key down the level table kept in callCounts.
 */
package com.meituan.msi.defaultcontext;

import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.LimitProvider;
import com.meituan.msi.util.SamplingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrequencyLimiter implements LimitProvider {
    /**
     * Maps each appId+api key to an index into levelValues; getLevel creates the entry at 0 and
     * incrementLevel raises it.
     */
    private final Map<String, Integer> callCounts = new ConcurrentHashMap<>();
    /**
     * Limits by level: index 0 gives 10000 and index 3 gives 10.
     */
    private final int[] levelValues = {10_000, 1000, 100, 10};
    /**
     * Used only when it is within 0..10000, so -1 means there is no default.
     */
    public int defaultValue = -1;
    public HashMap<String, Integer> configLimits;
    private LimitProvider delegate;
    ContainerInfo containerInfo;

    private boolean isEnabledFor(ContainerInfo containerInfo) {

        SamplingManager.SamplingConfig samplingConfig = SamplingManager.getConfig();
        if (samplingConfig != null && samplingConfig.isSamplingApiEnabled()) {
            return samplingConfig.isInSamplingWhiteList(containerInfo);
        } else {
            return false;
        }
    }

    private boolean isEnabled() {
        SamplingManager.SamplingConfig samplingConfig = SamplingManager.getConfig();
        if (samplingConfig != null) {
            return samplingConfig.isDynamicSamplingEnabled();
        } else {
            return false;
        }
    }

    /**
     * Example: a new key is stored at 0 and yields 10000; after two incrementLevel calls it yields
     * 100. A count outside the table falls back to 10.
     */
    private int getLevel(String key) {
        if (callCounts.get(key) == null) {
            callCounts.put(key, 0);
        }
        final Integer count = callCounts.get(key);
        if (count == null || count < 0 || count >= levelValues.length) {
            return 10;
        } else {
            return levelValues[count];
        }
    }

    static public String buildKey(String appId, String api) {
        return appId + api;
    }

    @Override
    public int getLimit(String appId, String api) {
        final int i = delegate != null ? delegate.getLimit(appId, api) : -1;
        // A limit outside 0..10000, including the -1 used when there is no delegate, falls through
        // to the next source.
        if (i >= 0 && i <= 10000) {
            return i;
        }
        if (isEnabledFor(containerInfo)) {
            final Integer cfgInt = configLimits != null ? configLimits.get(buildKey(appId, api)) : null;
            if (cfgInt != null && cfgInt >= 0 && cfgInt <= 10000) {
                return cfgInt;
            }
            if (defaultValue >= 0 && defaultValue <= 10000) {
                return defaultValue;
            }
        }
        if (isEnabled()) {
            return getLevel(buildKey(appId, api));
        }
        return 10;
    }

    public void setConfig(int defaultValue, HashMap<String, Integer> limits) {
        this.defaultValue = defaultValue;
        this.configLimits = limits;
    }

    /**
     * Only keys already created by getLevel advance; the index stops at 3, so the limit settles at
     * 10.
     */
    public void incrementLevel(String appId, String api) {
        final String key = buildKey(appId, api);
        final Integer count = callCounts.get(key);
        //动态降频
        if (isEnabled()) {
            if (count != null && count >= 0) {
                if (count < (levelValues.length - 1)) {
                    callCounts.put(key, count + 1);
                }
            }
        }
    }
}
