/*
 * Lets JavaScript ask for a bundle to be preloaded by name, passing that name and the application
 * context to MRNPreLoader.preLoad, with nothing returned to JavaScript.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.engine.MRNPreLoader;

@ReactModule(name = MRNPreLoadModule.MODULE_NAME)
public class MRNPreLoadModule extends ReactContextBaseJavaModule {


    public static final String MODULE_NAME = "MRNPreLoadModule";

    public MRNPreLoadModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Asynchronous bridge method, so the JavaScript caller does not wait for the preload to
     * finish.
     */
    @ReactMethod()
    public void preLoadByBundleName(String bundleName) {
        MRNPreLoader.preLoad(getReactApplicationContext(), bundleName);
    }
}
