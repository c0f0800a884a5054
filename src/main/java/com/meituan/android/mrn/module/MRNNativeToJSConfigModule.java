/*
 * Exposes a synchronous JavaScript check, under the name MRNNativeToJSConfig, for the
 * shouldDestroyJSVar setting of the bundle that owns this React context. The bundle name comes
 * from the MRNInstance found for the application context, and the answer comes from the shared
 * MRNConfigManager2 instance.
 */
package com.meituan.android.mrn.module;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.config.MRNConfigManager2;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.utils.MRNInstanceHelper;

@ReactModule(name = MRNNativeToJSConfigModule.MODULE_NAME)
public class MRNNativeToJSConfigModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNNativeToJSConfig";

    public MRNNativeToJSConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private MRNInstance getCurrentMRNInstance() {
        return MRNInstanceHelper.getMRNInstance(getReactApplicationContext());
    }

    @Override
    @NonNull
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Blocking synchronous, so JavaScript gets the boolean as a direct return value rather than
     * through a callback or promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean shouldDestroyJSVar() {
        MRNInstance mrnInstance = getCurrentMRNInstance();
        // With no MRNInstance for this context there is no bundle name to look up, so the answer
        // falls back to false.
        if (mrnInstance != null) {
            return MRNConfigManager2.getInstance().shouldDestroyJSVar(mrnInstance.bundleName);
        } else {
            return false;
        }
    }
}
