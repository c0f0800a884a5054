/*
 * Base for each business's MRN configuration, where only the app key is required. The other hooks
 * return null by default.
 */
package com.meituan.android.mrn.config;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class IMRNConfigProvider {

    public abstract String getAppKey();

    public Map<String, String> getHeaders(String bundleName) {
        return null;
    }

    public Map<String, String> getRequestParams(String bundleName, WritableMap params) {
        return null;
    }

    public List<ReactPackage> getNativeModules() {
        return null;
    }

    protected List<BundleInfo> createBundleInfos() {
        // With the default, there is one bundle, keyed by the app key with a null second argument.
        return Collections.singletonList(new BundleInfo(getAppKey(), null));
    }

    public List<ReactPackage> getCoreModules() {
        return null;
    }

    /**
     * The mime type is not used, so every call builds a new list through createBundleInfos.
     */
    public List<BundleInfo> getBundleInfos(String mimeType) {
        return createBundleInfos();
    }
}
