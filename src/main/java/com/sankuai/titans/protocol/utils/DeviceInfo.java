/*
 * Reads facts about the device and the app for other code: the effective SDK level, whether an
 * activity can still be used, the battery level and the app's version name. Each method stands
 * alone and shares no state.
 */
package com.sankuai.titans.protocol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;

public class DeviceInfo {

    public static int getSdkVersion() {
        // A build whose codename starts with 'Q' is counted as Q even when SDK_INT still reports
        // an earlier level.
        if (Build.VERSION.CODENAME.charAt(0) == 'Q') {
            return Build.VERSION_CODES.Q;
        }
        return Build.VERSION.SDK_INT;
    }

    /**
     * 是否Android Q及以上版本
     *
     * @return true: 是, false: 否
     */
    public static boolean isAndroidQOrLater() {
        return getSdkVersion() >= Build.VERSION_CODES.Q;
    }

    public static boolean isActivityAlive(Activity activity){
        // An activity counts as alive only while it is neither finishing nor destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 获取设备电池电量
     *
     * @return -1 context为空，否则为电池电量值
     */
    public static int getBatteryCapacity(Context context) {
        if (context == null) {
            return -1;
        }
        final BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo packageInfo = null;
        // Any lookup failure is swallowed, so the caller gets "" rather than an exception.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignored) {
        }
        return packageInfo != null ? packageInfo.versionName : "";
    }
}
