/*
 * Tracks how much the device is moving by reading the accelerometer, splitting each reading into a
 * slowly tracked gravity part and a linear-acceleration remainder. Callers poll that remainder as
 * one magnitude. start looks up the sensor once and registers this object as the listener, and
 * stop unregisters it. start must run before stop, because only initSensor sets the manager. The
 * stable flag flips between two thresholds and is only logged.
 */
package com.dianping.barcode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class AccelerometerSensor implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor sensor;
	private Context context;
	/**
	 * Guards initSensor so the system service and default sensor are looked up once, however often
	 * start is called.
	 */
	private boolean initialized = false;

	/**
	 * Gravity starts at zero, so early readings put most of the raw value into linear acceleration
	 * until the filter settles.
	 */
	private float[] gravity = new float[3];
	private float[] linearAcceleration = new float[3];
	/**
	 * Hysteresis: stable becomes true only below 0.18 and false only above 0.25, so a magnitude of
	 * 0.2 keeps whatever state it had.
	 */
	private boolean stable = false;
	private final static float STABLE_THRESHOLD = .18f;
	private final static float UNSTABLE_THRESHOLD = .25f;

	public AccelerometerSensor(Context context) {
		this.context = context.getApplicationContext();
	}

	private synchronized void initSensor() {
		if (!initialized) {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			initialized = true;
		}
	}

	/**
	 * Euclidean length of the latest linear acceleration; for example (0.3, 0.4, 0) gives 0.5.
	 * Before any event it is 0.
	 */
	public synchronized float getAccelerationMagnitude() {
		return (float) Math.sqrt(linearAcceleration[0]*linearAcceleration[0]
				+linearAcceleration[1]*linearAcceleration[1]
				+linearAcceleration[2]*linearAcceleration[2]);
	}

	public void stop() {
		sensorManager.unregisterListener(this, sensor);
	}

	public void start() {
		initSensor();
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Low-pass filter isolates gravity; the remainder is the linear acceleration
			final float alpha = 0.6f;

			// Each sample moves the gravity estimate 40% of the way toward the raw reading: from 0
			// with a reading of 9.8 it becomes 3.92, leaving 5.88 as linear acceleration.
			gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
			gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
			gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

			linearAcceleration[0] = event.values[0] - gravity[0];
			linearAcceleration[1] = event.values[1] - gravity[1];
			linearAcceleration[2] = event.values[2] - gravity[2];

			// Uses the values just written above, so the stability check sees this event's motion.
			final float magnitude = getAccelerationMagnitude();
			if(stable && magnitude > UNSTABLE_THRESHOLD) {
				Log.d("AccelerometerSensor", "isStable: true -> false");
				stable = false;
			} else if(!stable && magnitude < STABLE_THRESHOLD){
				Log.d("AccelerometerSensor", "isStable: false -> true");
				stable = true;
			}
		}
	}

}
