/*
 * Decides whether the app holds a runtime permission by combining the package-manager check with
 * an AppOps check. isPermissionGranted rejects a null context or an empty name and asks
 * ContextCompat. If that call throws, it uses a fixed result chosen by SDK level. Only a granted
 * result goes on to checkOpsPermission, which can overturn it.
 */
package com.dianping.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * 用于检测运行时权限
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * 运行时权限是否获取。
     *
     * @param permission 请根据具体权限使用 android.Manifest.permission.XXX
     * @return true: 权限已获取，可以正常使用
     * false: 权限拒绝或参数错误
     */
    public static boolean isPermissionGranted(Context context, String permission) {

        if (context == null || TextUtils.isEmpty(permission)) {
            Log.d(TAG, "runtime permission check params error");
            return false;
        }

        boolean isGrant = false;

        int check;

        try {
            check = ContextCompat.checkSelfPermission(context, permission);
        } catch (Exception e) {
            // 检测异常时，M 及以上按拒绝处理，M 以下按已授予处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                check = PackageManager.PERMISSION_DENIED;
            } else {
                check = PackageManager.PERMISSION_GRANTED;
            }
        }

        // 0 is PERMISSION_GRANTED, so any other code, including a substituted DENIED, leaves
        // isGrant false.
        if (check == 0) {
            isGrant = true;
        }

        // check op again when android M （app ops permission）
        if (isGrant) {
            // A permission can pass the check above yet have its app op switched off. For example,
            // a check of 0 followed by an op mode of MODE_IGNORED returns false.
            isGrant = checkOpsPermission(context, permission);
        }
        return isGrant;
    }

    /**
     * 通过 AppOps 再次检测权限是否被拒绝，检测异常时视为已授予
     */
    private static boolean checkOpsPermission(Context context, String permission) {
        // Starts at true, so devices below M, permissions without an op, and exceptions all keep
        // the grant.
        boolean isGrant = true;
        int sdk_version = android.os.Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String opsName = AppOpsManager.permissionToOp(permission);
                if (opsName != null) {
                    int opsMode = appOpsManager.checkOpNoThrow(opsName, android.os.Process.myUid(), context.getPackageName());
                    // Any mode other than MODE_ALLOWED counts as denied, including MODE_DEFAULT.
                    if (opsMode != AppOpsManager.MODE_ALLOWED) {
                        isGrant = false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return isGrant;
    }
}
