// Stand-in for the RN navigation library's ReactEventEmitter (not among the sources): sends a
// named event to JS through RCTDeviceEventEmitter.
package com.meituan.rn.navigation.event;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactEventEmitter {
    public static void emit(ReactContext context, String eventName, Object params) {
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
