/*
 * Reports whether the app holds a runtime permission, picking the platform check or the support
 * library's PermissionChecker by device and target API level, and treating any error as not
 * granted.
 */
package com.meituan.android.common.dfingerprint.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.meituan.android.common.dfingerprint.utils.log.DFPLog;

public class Permissions {

    public static boolean isPermissionGranted(String permission, Context context)
    {
        // Each branch below and the catch assign this, so the starting value never reaches the
        // return.
        boolean result = true;
        try {
            // The platform checkSelfPermission call is used only when both the device and the app
            // target are API 23 or later. Every other case goes through PermissionChecker.
            if (Build.VERSION.SDK_INT >= 23) {
                if ( context.getApplicationContext().getApplicationInfo().targetSdkVersion >= 23)
                {
                    result = (android.content.pm.PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission) );
                }
                else
                {
                    result =( android.content.pm.PackageManager.PERMISSION_GRANTED == PermissionChecker.checkSelfPermission(context, permission) );
                }
            } else {
                result = (android.content.pm.PackageManager.PERMISSION_GRANTED == PermissionChecker.checkSelfPermission(context, permission));
            }
        }
        catch (Throwable e)
        {
            // A null context, a bad permission name or any other failure counts as not granted, so
            // callers never see an exception from this check.
            result = false;
            DFPLog.error(e);
        }
        return result;
    }
}
