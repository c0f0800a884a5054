package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** The sensor service, used under a business token. */
public class MtSensorManager {
    private final SensorManager manager;
    private final String token;

    MtSensorManager(Context context, String token) {
        this.manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.token = token;
    }

    public Sensor getDefaultSensor(int type) {
        return manager == null ? null : manager.getDefaultSensor(type);
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        return manager != null && sensor != null && manager.registerListener(listener, sensor, samplingPeriodUs);
    }

    public void unregisterListener(SensorEventListener listener) {
        if (manager != null) {
            manager.unregisterListener(listener);
        }
    }

    public void unregisterListener(SensorEventListener listener, Sensor sensor) {
        if (manager != null && sensor != null) {
            manager.unregisterListener(listener, sensor);
        }
    }
}
