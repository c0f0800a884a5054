/*
 * Holds the state of one sensor API instance: the application context, sensor manager and key, all
 * fixed at construction, plus an enabled flag that callers toggle; onEvent is empty here for
 * subclasses to override.
 */
package com.meituan.msi.api.device;

import android.content.Context;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.msi.bean.ApiCallContext;

public class SensorApiBase {
    protected String sensorKey;

    protected MtSensorManager sensorManager;

    protected Context appContext;

    protected boolean enabled = false;

    public SensorApiBase(Context context, MtSensorManager sensorManager, String type) {
        // Keeps the application context, not the given one.
        this.appContext = context.getApplicationContext();
        this.sensorManager = sensorManager;
        this.sensorKey = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onEvent(ApiCallContext context) {

    }
}
