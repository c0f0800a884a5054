/*
 * Gathers device facts on a KNBThreadManager worker into one JSON object and sends it in a single
 * callback. The facts are the OS name and release, manufacturer, model, battery, MAC, IMEI, screen
 * size in pixels, language, time zone and a device level. Any throwable stops the collection and
 * returns error 8 with the stack trace, so the page gets either the whole object or an error.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dianping.titans.bridge.DeviceInfoBridge;
import com.sankuai.meituan.android.knb.KNBThreadManager;
import com.sankuai.titans.protocol.utils.DeviceInfo;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DeviceInfoHandler extends BaseJsHandler {

    /**
     * The IMEI and MAC reads both go through DeviceInfoBridge with the host activity.
     */
    private String getImei() {
        return DeviceInfoBridge.getImei(jsHost().getActivity());
    }

    private String getMacAddress() {
        return DeviceInfoBridge.getMacAddress(jsHost().getActivity());
    }

    @Override
    public void exec() {
        // The work runs off the calling thread, so jsCallback and jsCallbackError are called from
        // the worker.
        KNBThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject responseObject = new JSONObject();
                try {
                    Context context = jsHost().getContext();
                    responseObject.put("os", "Android");
                    responseObject.put("osVersion", Build.VERSION.RELEASE);
                    responseObject.put("manufacturer", Build.MANUFACTURER);
                    responseObject.put("model", Build.MODEL);
                    // On this path "idfa" and "idfv" are always empty strings.
                    responseObject.put("idfa", "");
                    responseObject.put("idfv", "");
                    responseObject.put("battery", DeviceInfo.getBatteryCapacity(context));
                    responseObject.put("mac", getMacAddress());
                    responseObject.put("imei", getImei());
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    responseObject.put("displayWidth", metrics.widthPixels);
                    responseObject.put("displayHeight", metrics.heightPixels);
                    // A null locale is reported as "unknown" rather than failing the whole
                    // response.
                    Locale locale = context.getResources().getConfiguration().locale;
                    responseObject.put("language", locale != null ? locale.getLanguage() : "unknown");
                    responseObject.put("timeZone", TimeZone.getDefault().getID());
                    responseObject.put("deviceLevel", DeviceInfoBridge.getDeviceLevel(context));
                } catch (Throwable e) {
                    jsCallbackError(8, Log.getStackTraceString(e));
                    // Returning here keeps jsCallback from also running after an error has been
                    // sent.
                    return;
                }
                jsCallback(responseObject);
            }
        });
    }
}
