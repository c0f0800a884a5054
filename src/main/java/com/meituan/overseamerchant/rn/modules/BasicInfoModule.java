package com.meituan.overseamerchant.rn.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * App、Device基本信息模块
 */
public class BasicInfoModule extends ReactContextBaseJavaModule {

    public BasicInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // Name JavaScript uses to reach this module; changing it breaks the callers.
        return "CRLBasicInfo";
    }

    @ReactMethod
    public void app(Promise promise) {

    }

    @ReactMethod
    public void device(Promise promise) {
    }
}
