/*
 * Tracks the feature names currently set to true and decides whether location may be used. Use is
 * allowed when the HornConfigReporter guard switch is off or no feature is set. setState adds or
 * removes a name and caches the set size for canUseLocation.
 */
package com.meituan.android.common.locate.strategy;

import android.content.Context;

import com.meituan.android.common.locate.reporter.HornConfigReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyGuard {
    private static volatile StrategyGuard instance;
    /**
     * Mirrors states.size() after each setState, so canUseLocation reads a plain count.
     */
    private int cachedCount = 0;
    private Map<String, Boolean> states = new ConcurrentHashMap<>();
    private Context context;

    private StrategyGuard() {
    }

    private StrategyGuard(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static StrategyGuard getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyGuard.class) {
                if (instance == null) {
                    instance = new StrategyGuard(context);
                }
            }
        }
        return instance;
    }

    public boolean canUseLocation() {
        return !HornConfigReporter.getInstance(context).isGuardEnabled() || cachedCount <= 0;
    }

    public synchronized void setState(String feature, boolean state) {
        if (state) {
            states.put(feature, true);
        } else {
            // Setting false removes the name, so a feature counts at most once however often it is
            // set true.
            states.remove(feature);
        }
        cachedCount = states.size();
    }
}
