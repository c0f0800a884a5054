/*
 * Answers two React Native calls under the name CRLBasicInfo, each resolving a freshly built map
 * of app or device facts. App data comes from the DeviceInfo singleton; device data mixes Build
 * constants with DeviceInfo values.
 */
package com.meituan.overseamerchant.rn.modules;

import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.overseamerchant.utils.DeviceInfo;

/**
 * App、Device基本信息模块
 */
public class BasicInfoModule extends ReactContextBaseJavaModule {

    public BasicInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CRLBasicInfo";
    }

    @ReactMethod
    public void app(Promise promise) {
        // Resolving a WritableMap gives JavaScript a plain object with these four string keys.
        WritableMap map = Arguments.createMap();
        map.putString("platform", "android");
        map.putString("packageName", DeviceInfo.INSTANCE.getAppPackageName());
        map.putString("appVersion", DeviceInfo.INSTANCE.getAppVersion());
        map.putString("channel", DeviceInfo.INSTANCE.getChannel());
        promise.resolve(map);
    }

    @ReactMethod
    public void device(Promise promise) {
        WritableMap map = Arguments.createMap();
        map.putString("os", "android");
        // Build.VERSION.RELEASE is the user-visible Android version string, not the API level.
        map.putString("osVersion", Build.VERSION.RELEASE);
        map.putString("model", Build.MODEL);
        map.putString("manufacturer", Build.MANUFACTURER);
        // Same source as the uuid in CRLAccount's user JSON; both are read from DeviceInfo.
        map.putString("uuid", DeviceInfo.INSTANCE.getDeviceUuid());
        map.putString("networkType", DeviceInfo.INSTANCE.getNetworkType());
        promise.resolve(map);
    }
}
