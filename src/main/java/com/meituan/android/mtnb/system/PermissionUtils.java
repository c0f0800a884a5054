package com.meituan.android.mtnb.system;

import android.content.pm.PackageManager;

class PermissionUtils {

    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            // Check if all permissions are granted
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
