/*
 * Gives JavaScript the current time from SntpClock.currentTimeMillis by resolving a promise with
 * that millisecond count as a string.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

/**
 * This literal and the one returned by getName must stay equal.
 */
@ReactModule(name = "MRNSNTPModule")
public class MRNSntpModule extends ReactContextBaseJavaModule {

    public MRNSntpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void currentSNTPTimeInterval(Promise promise) {
        // The promise is only ever resolved, never rejected, and JavaScript receives a digit
        // string that it must parse before doing arithmetic.
        promise.resolve(String.valueOf(com.meituan.android.time.SntpClock.currentTimeMillis()));
    }

    @Override
    public String getName() {
        return "MRNSNTPModule";
    }

}
