/*
 * Holds identifiers for the host app and the SDK, taken from AppInfo2, as a lazily created
 * singleton that init can replace.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;

public class SdkInfo {
    private static volatile SdkInfo instance = null;
    private String appKey;
    private String appSecret;
    private String version;
    private String shortVersion;

    public SdkInfo(Context context) {
        if (context == null) {
            // If context or the AppInfo2 lookup is null, every field stays null.
            return;
        }
        AppInfo2 appInfo = AppInfo2.getInstance(context);
        if (appInfo == null) {
            return;
        }
        appKey = appInfo.packageName;
        // appSecret is filled with the app's version name.
        appSecret = appInfo.versionName;
        version = "2.4.0.4";
        try {
            shortVersion = version.substring(0,version.lastIndexOf("."));
        }catch (Throwable e){
            shortVersion = version;
        }
    }

    public static SdkInfo getInstance(){
        // Double-checked locking works here because instance is volatile.
        if (instance == null) {
            synchronized (SdkInfo.class) {
                if (instance == null) {
                    instance = new SdkInfo(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        // init replaces any existing instance without locking.
        instance = new SdkInfo(context);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getVersion() {
        return version;
    }
}
