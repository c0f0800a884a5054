package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;

class ShakeSensor implements SensorEventListener {

    private final Context context;
    /**
     * Null while stopped; start replaces it each time.
     */
    private MtSensorManager sensorManager;

    // These are the thresholds for what we consider to be a "shake"
    private static final float SHAKE_THRESHOLD = 500f;

    // These are the time thresholds
    private static final long TIME_THRESHOLD = 100;
    /**
     * Minimum gap in ms between two reported shakes.
     */
    private static final long SHAKE_TIMEOUT = 1000;

    private ShakeCallback callback;

    /**
     * Seeded at -1 with lastUpdateTime 0. The first reading then has a huge deltaTime, so its
     * speed is near zero and it only sets a baseline.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;
    // Times that the last shake, and the last update were recorded respectively.
    private long lastShakeTime;
    private long lastUpdateTime;

    public ShakeSensor(Context context) {
        this.context = context;
    }

    /**
     * Stop Listening to the accelerometer
     */
    public void stop(){
        // Clearing the manager lets the next start create a fresh one.
        if(sensorManager != null){
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            sensorManager = null;
        }
    }

    /**
     * Start Listening to the accelerometer
     */
    public void start(){
        //To Check if there is an accelerometer or not
        try {
            // Any exception here is swallowed and leaves shake detection off.
            sensorManager = Privacy.createSensorManager(context, "");
            if(sensorManager == null) return;
            // On failed registration the listener is unregistered again, but sensorManager stays
            // non-null.
            if(!sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL))
            {
                sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            }
        } catch (Exception e) {

        }
    }

    public void setCallback(ShakeCallback cb) {
        callback = cb;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only care about the accelerometer
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;

        float[] values = event.values;
        // Empty, better not do anything
        if (values == null || values.length < 3) {
            return;
        }

        long time = System.currentTimeMillis();
        // Readings closer than 100 ms to the last sampled one are skipped.
        long deltaTime = time - lastUpdateTime;

        // Not long enough time has passed, ignore this firing
        if (deltaTime <= TIME_THRESHOLD)
            return;

        // Change in the sum of the three axes, divided by elapsed ms and multiplied by 10000. E.g.
        // a change of 12 over 200 ms gives 600, above 500; a change of 6 gives 300.
        float speed = Math.abs(values[0] + values[1] + values[2] - lastX - lastY - lastZ) / deltaTime * 10000;
        if (speed > SHAKE_THRESHOLD) {
            long deltaShakeTime = time - lastShakeTime;
            // Shakes within 1000 ms of the last reported one are dropped.
            if (deltaShakeTime > SHAKE_TIMEOUT) {
                lastShakeTime = time;
                if (callback != null) {
                    callback.onShake();
                }
            }
        }

        // Baseline updates on every sampled reading, shake or not, so speed always compares
        // consecutive samples.
        lastUpdateTime = time;
        lastX = values[0];
        lastY = values[1];
        lastZ = values[2];
    }

    public static interface ShakeCallback {
        public void onShake();
    }
}
