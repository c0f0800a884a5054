/*
 * Keeps one sensor instance per cache key and turns all of them on or off with the host's
 * foreground state. getOrCreate first marks the cache foreground when the calling activity is
 * resumed. It then returns the cached instance for the toCacheKey result, or builds one from a
 * privacy-wrapped sensor manager and createSensor and enables it only if the cache is foreground.
 * onForeground and onBackground flip every cached instance, and onDestroy gives each one a
 * null-context onEvent before emptying the map. The instance map is touched only inside
 * synchronized methods.
 */
package com.meituan.msi.api.device;

import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.lifecycle.LifecycleListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 多个页面会调用同一个sensor，因此API的调用需要做缓存，每个sensor类型生成一个实例
 * 当应用切换到后台时，调用enable的所有方法为disable
 */
public abstract class SensorApiCache<T extends SensorApiBase> implements LifecycleListener {
    private Map<String, T> instances = new HashMap<>();

    /**
     * Starts false, so instances created before any foreground signal or resumed call start
     * disabled.
     */
    private boolean foreground = false;

    @Override
    public void onForeground() {
        setEnabledAll(true);
        foreground = true;
    }

    @Override
    public void onBackground() {
        setEnabledAll(false);
        foreground = false;
    }

    @Override
    public void onIdle() {

    }


    private synchronized void releaseAll(ApiCallContext context) {
        for (Map.Entry entry : instances.entrySet()) {
            if (entry == null || entry.getValue() == null) continue;
            ((T) entry.getValue()).onEvent(context);
        }
        // Cleared only after the loop so every instance gets onEvent first; later getOrCreate
        // calls build fresh instances.
        instances.clear();
    }

    public abstract T createSensor(@NonNull MtSensorManager sensorManager, String type);

    protected synchronized T getCached(String bizCode) {
        String key = toCacheKey(bizCode);
        if (instances.containsKey(key)) {
            return instances.get(key);
        }
        return null;
    }

    protected synchronized T getOrCreate(String bizCode, ApiCallContext apiCallContext) {
        // Only a resumed activity counts as foreground here; a missing or non-resumed one leaves
        // the flag unchanged.
        if (apiCallContext.getActivity() != null && apiCallContext.getLifecycleState() != null && apiCallContext.getLifecycleState().equals(Lifecycle.State.RESUMED)) {
            setEnabledAll(true);
            foreground = true;
        }
        T existsOne = getCached(bizCode);
        if (existsOne != null) {
            return existsOne;
        }
        MtSensorManager sensorManager = Privacy.createSensorManager(MsiEnvironment.getAppContext(), bizCode);
        // When the privacy layer returns no manager, nothing is cached and null is returned, so
        // the next call tries again.
        if (sensorManager != null) {
            existsOne = createSensor(sensorManager, bizCode);
            existsOne.setEnabled(foreground);
            String key = toCacheKey(bizCode);
            instances.put(key, existsOne);
        }
        return existsOne;
    }

    public abstract String toCacheKey(String bizCode);

    protected synchronized void setEnabledAll(boolean enabled) {
        for (Map.Entry entry : instances.entrySet()) {
            if (entry == null || entry.getValue() == null) continue;
            ((T) entry.getValue()).setEnabled(enabled);
        }
    }


    @Override
    public void onDestroy() {
        releaseAll(null);
    }

    /**
     * Maps a level to milliseconds: 1 gives 20, 2 gives 60, any other value 200; given to
     * RateLimiter, 200 would become a 180 ms gap while 20 stays 20.
     */
    public static int getIntervalForLevel(int level) {
        switch (level) {
            case 1:
                return 20;
            case 2:
                return 60;
            default:
                return 200;
        }
    }
}
