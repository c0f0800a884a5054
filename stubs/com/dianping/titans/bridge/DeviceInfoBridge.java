// Stand-in for the web container's device-identity bridge: hands the questions on to the
// environment the app gave KNBWebManager.init.
package com.dianping.titans.bridge;

import android.content.Context;

import com.sankuai.meituan.android.knb.KNBWebManager;

public final class DeviceInfoBridge {
    private DeviceInfoBridge() {
    }

    public static String getImei(Context context) {
        KNBWebManager.IEnvironment env = KNBWebManager.getEnvironment();
        return env == null ? "" : env.getImei();
    }

    public static String getMacAddress(Context context) {
        KNBWebManager.IEnvironment env = KNBWebManager.getEnvironment();
        return env == null ? "" : env.getMac();
    }

    public static String getDeviceLevel(Context context) {
        KNBWebManager.IEnvironment env = KNBWebManager.getEnvironment();
        return env == null ? "" : env.getDeviceLevel();
    }
}
