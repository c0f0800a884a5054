/*
 * Converts location codes. toStatusCode maps locator codes 1, 2 and 3 to 9, 14 and 13, and any
 * other code to 0. getLocationStatus combines the location permission check and the location
 * service state into the 0–3 code described on it.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;

public class LocationStateCodes {

    public static int toStatusCode(int locatorCode) {
        switch (locatorCode) {
            case 1:
                return 9;

            case 2:
                return 14;

            case 3:
                return 13;

            default:
                return 0;
        }
    }

    /**
     * @return 0 正常 1 无定位权限 2 定位服务未开启 3 两者都不满足
     */
    public static int getLocationStatus(Context context) {
        int locationState = 0;
        boolean permission = LocationUtils.checkPermissions(context, PermissionConstants.LOCATION_PERMISSIONS);
        boolean locationEnable = LocationUtils.isLocationServiceStart(context);
        // Both checks are evaluated before branching. Example: permission granted but service off
        // gives 2, and both missing gives 3.
        if (!permission || !locationEnable) {
            if (!permission && !locationEnable) {
                locationState = 3;
            } else if (!permission) {
                locationState = 1;
            } else if (!locationEnable) {
                locationState = 2;
            }
        }

        return locationState;
    }
}
