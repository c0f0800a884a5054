/*
 * Keeps one process-wide list of shake listeners. The accelerometer-based ShakeSensor runs while
 * the list is non-empty: it starts when the list goes from empty to non-empty and stops when the
 * list empties again. Sensor shakes pass a two-second throttle before every listener is notified.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import java.util.ArrayList;

public class ShakeManager {

    public interface ShakeListener {
        void onShake();
    }

    private ShakeSensor sensorListener;

    ArrayList<ShakeListener> listeners = null;
    protected Context       appContext;
    private static volatile ShakeManager instance;

    ShakeManager(Context context) {
        if (context != null) {
            listeners = new ArrayList<ShakeListener>();
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The first caller's context decides the instance, and later contexts are ignored. The
     * volatile field with the double null check creates the instance only once across threads.
     */
    public static ShakeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeManager.class) {
                if (instance == null) {
                    instance = new ShakeManager(context);
                }
            }
        }
        return instance;
    }

    private long lastTriggerTime;

    private boolean shouldTrigger() {
        long now = System.currentTimeMillis();
        // Example: a trigger at 10000 ms sets the mark. A shake at 11500 ms is dropped. A shake at
        // 12100 ms fires and moves the mark.
        if (now - lastTriggerTime > 2000L) {
            lastTriggerTime = now;
            return true;
        }
        return false;
    }

    void notifyListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners inside onShake without
        // disturbing the loop.
        for (ShakeListener listener: new ArrayList<ShakeListener>(listeners)) {
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    void stopSensor() {
        if (sensorListener != null) {
            sensorListener.stop();
        }
    }

    void startSensor() {
        if (appContext == null) {
            return;
        }
        // The sensor and its callback are created once and reused, so later calls only restart it.
        if (sensorListener == null) {
            sensorListener = new ShakeSensor(appContext);
            sensorListener.setCallback(new ShakeSensor.ShakeCallback() {
                @Override
                public void onShake() {
                    if (shouldTrigger()) {
                        notifyListeners();
                    }
                }
            });
        }
        sensorListener.start();
    }

    public void addListener(ShakeListener listener) {
        if (listeners.isEmpty()) {
            startSensor();
        }
        // 去重，以防多次添加。
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ShakeListener listener) {
        listeners.remove(listener);
        //删除监听器，如果空了，回收sensor，防止漏监听
        if (listeners.isEmpty()) {
            stopSensor();
        }
    }
}
