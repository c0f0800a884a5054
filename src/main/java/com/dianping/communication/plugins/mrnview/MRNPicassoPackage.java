/*
 * Exposes the Picasso message view to React Native: the package adds no native modules and one
 * view manager.
 */
package com.dianping.communication.plugins.mrnview;

import android.support.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRNPicassoPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // A new list is made on each call, holding a single manager.
        List<ViewManager> list = new ArrayList<>();
        list.add(new MRNPicassoViewManager());
        return list;
    }
}
