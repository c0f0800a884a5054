/*
 * Computes a compass heading from the latest accelerometer and magnetometer readings and stores it
 * in the extras of a Location or MtLocation under the key "heading". A single shared instance is
 * obtained through getInstance. start registers the sensor listener with SensorMonitor and stop
 * removes it. The listener only caches the latest raw readings, and the rotation matrix and
 * orientation are computed lazily on each getHeading call. That call and reset are synchronized on
 * the instance, but the listener writes the cached arrays without that lock.
 */
package com.meituan.android.common.locate.provider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;

public class HeadingForceAppender extends com.meituan.android.common.locate.util.BaseAppender {
    private static HeadingForceAppender instance;

    // 最近的一次位置点
    private Location lastLocation = null;

    // sdk是否初始化
    private boolean initialized = false;
    private float[] accelerometerValues;
    private float[] magnetometerValues;
    // 旋转矩阵，用来保存磁场和加速度的数据
    private float[] r = new float[16];
    //模拟方向传感器的数据
    private float[] values = new float[3];

    private HeadingForceAppender() {
    }

    /**
     * Returns false without touching values until both sensors have reported at least once, or
     * when getRotationMatrix rejects the readings; values then keeps the last successful result.
     */
    private boolean updateOrientation() {

        if (null == this.accelerometerValues) {
            return false;
        }
        if (null == this.magnetometerValues) {
            return false;
        }
        // r从这里返回
        if (SensorManager.getRotationMatrix(r, null, accelerometerValues,
                magnetometerValues)) {
            // values[0] becomes the azimuth in radians, in the range -π to π.
            SensorManager.getOrientation(r, values);
        } else {
            return false;
        }
        return true;
    }

    public static synchronized HeadingForceAppender getInstance() {
        if (instance == null) {
            instance = new HeadingForceAppender();
        }
        return instance;
    }

    private com.meituan.android.common.locate.sensor.SensorMonitor.Listener sensorListener = new com.meituan.android.common.locate.sensor.SensorMonitor.Listener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null) {
                return;
            }
            // 判断当前是加速度传感器还是地磁传感器
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // 注意赋值时要调用clone()方法
                accelerometerValues = event.values.clone();
            } else {
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    // 注意赋值时要调用clone()方法
                    magnetometerValues = event.values.clone();
                }
            }
        }

        @Override
        public int getState() {
            return 17;
        }

        @Override
        public long getDelay() {
            return 0L;
        }
    };

    @Override
    public String getName() {
        return "GearsHeadingForceAppender ";
    }

    @Override
    public void start() {
        com.meituan.android.common.locate.sensor.SensorMonitor.getInstance(AppContext.getContext())
                .register(sensorListener);
    }

    @Override
    public void stop() {
        com.meituan.android.common.locate.sensor.SensorMonitor.getInstance(AppContext.getContext())
                .unregister(sensorListener);

    }

    public void addHeadingToLocation(Location location) {
        if (location == null) {
            return;
        }
        Bundle bundle = location.getExtras();
        if (bundle == null) {
            location.setExtras(new Bundle());
            // The bundle is read back from the location so the put goes to the bundle the location
            // now holds.
            bundle = location.getExtras();
        }
        bundle.putFloat("heading", getHeading());

    }

    public void addHeadingToMtLocation(MtLocation location) {
        if (location == null) {
            return;
        }
        Bundle bundle = location.c();
        if (bundle == null) {
            // Same create-if-missing step as addHeadingToLocation, applied to MtLocation.
            location.q(new Bundle());
            bundle = location.c();
        }
        bundle.putFloat("heading", getHeading());

    }

    /**
     * The result of updateOrientation is ignored, so a failed update returns the previous azimuth,
     * or 0 before any success. The result lies between -180 and 180 degrees.
     */
    public synchronized float getHeading() {
        updateOrientation();
        if (values == null) {
            return 0f;
        } else {
            return toDegrees(values[0]);
        }
    }

    public static float toDegrees(float f) {
        // For example, 1.5708 rad gives 1.5708 * 180 / π ≈ 90.0 degrees.
        return (float) ((f * 180.0f) / Math.PI);
    }

    public synchronized void reset() {
        super.activate();
    }
}
