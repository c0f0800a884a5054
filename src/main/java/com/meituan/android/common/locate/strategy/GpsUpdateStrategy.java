/*
 * Keeps the GPS update interval and distance requested for each h key, and derives one effective
 * request from them. The effective request is the entry with the smallest time, and ties go to the
 * smaller distance. addListener and removeListener change the map and recompute that entry through
 * pickNearest. When the chosen time or distance changes, they store it in minTime and minDistance
 * and restart Locator2 if it is running. getMinTime and getMinDistance use the defaults loaded by
 * loadConfig while nothing is chosen, and clearListeners empties the map except while
 * restartLocator is between stop and start.
 */
package com.meituan.android.common.locate.strategy;

import android.support.v4.content.h;

import com.meituan.android.common.locate.locator.Locator2;
import com.meituan.android.common.locate.reporter.HornConfigProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GpsUpdateStrategy {
    private static volatile GpsUpdateStrategy instance;
    /**
     * -1 here and in minDistance means no entry is chosen, so the getters fall back to the
     * defaults.
     */
    private long minTime = -1l;
    private float minDistance = -1f;

    /**
     * Each value holds the time and distance last passed to addListener for that key; re-adding a
     * key overwrites its values in place.
     */
    private Map<h, ListenerConfig> listeners = new java.util.concurrent.ConcurrentHashMap<h, ListenerConfig>();

    private long defaultMinTime = 1000;
    private float defaultMinDistance = 0f;
    /**
     * Set to true only around the stop/start pair in restartLocator, and clearListeners does
     * nothing while it is true.
     */
    private boolean restarting;

    private GpsUpdateStrategy() {

    }

    public static GpsUpdateStrategy getInstance() {
        if (instance == null) {
            synchronized (GpsUpdateStrategy.class) {
                if (instance == null) {
                    instance = new GpsUpdateStrategy();
                }
            }
        }
        return instance;
    }

    /**
     * A new interval takes effect only through this stop/start, and only when the locator exists
     * and is already running; otherwise the new values are just stored.
     */
    private void restartLocator() {
        Locator2 locator = Locator2.getInstance();
        if (locator == null) {
            return;
        }
        // 如果在定位过程之中，则重启
        if (!locator.isRunning()) {
            return;
        }
        restarting = true;
        locator.stop();
        locator.start();
        restarting = false;
    }

    /**
     * Returns null on an empty map. Example: entries (5000, 10), (2000, 50) and (2000, 20) give
     * (2000, 20), because the lower time wins first and the lower distance breaks the tie. An
     * entry whose time equals Long.MAX_VALUE is never picked, since it only reaches the tie branch
     * while detector is still null.
     */
    private ListenerConfig pickNearest() {
        long min = Long.MAX_VALUE;
        ListenerConfig detector = null;
        for (Map.Entry<h, ListenerConfig> entry : listeners.entrySet()) {
            ListenerConfig config = entry.getValue();
            if (min > config.time) {
                detector = config;
                min = config.time;
            } else if (min == config.time) {
                if (detector != null && detector.distance > config.distance) {
                    detector = config;
                }
            }
        }
        return detector;
    }

    public float getMinDistance() {
        // 0 counts as a chosen distance; only a negative value falls back to the default.
        return minDistance >= 0 ? minDistance : defaultMinDistance;
    }

    public long getMinTime() {
        // Zero or negative minTime uses the default, and the result is never below 1000 ms.
        // Example: minTime 200 gives 1000, and minTime -1 with a default of 5000 gives 5000.
        return Math.max(minTime > 0 ? minTime : defaultMinTime, 1000);
    }

    public synchronized void removeListener(h listener) {
        ListenerConfig removed = listeners.remove(listener);
        // An unknown key changes nothing and causes no restart.
        if (removed == null) {
            return;
        }
        ListenerConfig detector = pickNearest();
        // With the map now empty, the chosen values are reset without restarting the locator.
        if (detector == null) {
            // no listener left
            minTime = -1l;
            minDistance = -1f;
            return;
        }
        // The restart happens only when the chosen pair actually differs from the stored one.
        if (minTime == detector.time && minDistance == detector.distance) {
            return;
        }
        minTime = detector.time;
        minDistance = detector.distance;
        restartLocator();
    }

    public synchronized void addListener(h listener, long time, float distance) {
        if (listener == null) {
            return;
        }
        // Only a pair with both values negative is rejected. A single negative time is stored,
        // wins pickNearest as the smallest, and getMinTime then turns it into the default.
        if (distance < 0 && time < 0) {
            return;
        }
        ListenerConfig config = listeners.get(listener);
        if (config == null) {
            config = new ListenerConfig();
            listeners.put(listener, config);
            config.distance = distance;
            config.time = time;
        } else {
            if (config.distance != distance) {
                // update
                config.distance = distance;
            }
            if (config.time != time) {
                // update
                config.time = time;
            }
        }
        // If the new pair already equals the chosen pair, the effective request cannot change, so
        // no recomputation is done.
        if (distance == minDistance && time == minTime) {
            return;
        }

        ListenerConfig detector = pickNearest();
        if (detector == null) {
            // no listener left
            minTime = -1l;
            minDistance = -1f;
            return;
        }
        if (minTime == detector.time && minDistance == detector.distance) {
            return;
        }
        minTime = detector.time;
        minDistance = detector.distance;
        restartLocator();
    }

    private class ListenerConfig {
        long time;
        float distance;
    }

    /**
     * 从配置中读取默认的GPS最小时间间隔和最小距离
     */
    public void loadConfig() {
        // The 1000 and 0 fallbacks apply when the keys are absent, and getMinTime still raises any
        // default below 1000.
        defaultMinTime = HornConfigProvider.getConfigStorage().getLong("gpsMinTime", 1000);
        defaultMinDistance = HornConfigProvider.getConfigStorage().getFloat("gpsMinDistance", 0);
    }

    /**
     * 定位器重启期间不进行清空操作
     */
    public synchronized void clearListeners() {
        // minTime and minDistance are left as they were, so the last chosen pair stays in effect
        // after clearing.
        if (listeners.size() > 0) {
            if (!restarting) {
                listeners.clear();
            }
        }
    }
}
