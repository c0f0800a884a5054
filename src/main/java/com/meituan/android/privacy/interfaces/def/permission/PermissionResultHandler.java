/*
 * Records the grant results of a permission request for the guard and, on API 23 to 25, in the
 * persistent store.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class PermissionResultHandler {
    private static void reportPermissionStatus(Context context, String permissions, boolean isPermissionEnabled) {
        if (Sys.requiresRuntimeCheck) {
            PermissionStore.getInstance(context).storage.setBoolean(permissions, isPermissionEnabled);
        }
    }

    /**
     * Walks the results in order. Each result is stored, and a granted one joins the guard's
     * cache. The first denial returns false, and later entries are not recorded. For {GRANTED,
     * DENIED, GRANTED}, the first is cached, the second is stored as false, and the third is never
     * read. Null or empty results return false.
     */
    public static boolean handleRequestResult(Context context, String[] permissions, int[] grantResult, PermissionGuard guard) {

        if (grantResult == null || grantResult.length == 0) {
            return false;
        }
        for (int i = 0; i < grantResult.length; i++) {
            int result = grantResult[i];
            reportPermissionStatus(context, permissions[i], result == PackageManager.PERMISSION_GRANTED);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                guard.hasSysPermissions.add(permissions[i]);
            }
        }
        return true;
    }
}
