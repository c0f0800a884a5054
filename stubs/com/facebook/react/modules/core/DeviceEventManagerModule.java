// Stand-in for React Native's DeviceEventManagerModule: events for JS go through
// RCTDeviceEventEmitter, whose calls the CatalystInstance records.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
