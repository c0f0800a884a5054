/*
 * Calls the platform permission APIs for the guard. hasPermissions caches each confirmed
 * permission in the shared guard's hasSysPermissions set. On API 23 to 25 with checkRuntime, it
 * reads the results PermissionResultHandler persisted instead of asking the system. Rationale
 * checks go through an Activity wrapper over the stored context, created by ensureActivityWrapper
 * and dropped after any failure.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class Sys extends PermissionBase {
    /**
     * True only on API 23, 24 and 25: M is 23, and 26 is excluded by the strict less-than.
     */
    public static final boolean requiresRuntimeCheck = (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

    /**
     * Volatile so a wrapper set or cleared by one method is seen by calls on other threads.
     */
    private volatile ContextActivityWrapper activityWrapper;

    @Keep
    public Sys(@NonNull Context context, @NonNull PermissionGuard guard) {
        super(context, guard);
    }

    /**
     * 检查已有权限.
     *
     * @param checkRuntime 是否调用运行时权限检测, 如果该参数为 true, 将检测运行时权限是否开启.
     *                     否则将使用旧版方式检测.
     * @return true 表示已授权, 否则表示未授权
     */
    public boolean hasPermissions(boolean checkRuntime, @NonNull String... permissions) {
        // An empty list is rejected rather than treated as granted.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("permissions cannot be empty");
        }

        // Before API 23 permissions are granted at install time, so every check passes without
        // touching the cache.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//LEGACY
            Log.d("Sys", "hasPermissions: API version < M, returning true by default");
            return true;
        }

        if (Sys.requiresRuntimeCheck && checkRuntime) {//M-O
            for (String permission : permissions) {
                // The cache lives on the shared guard instance, not this.guard, and a cached
                // permission skips the check. The loop returns false at the first permission that
                // is neither cached nor confirmed: with [A, B] where only A is granted, A is
                // cached and false is returned at B.
                PermissionGuard sharedGuard = PermissionGuard.InstanceHolder.instance;
                if (!sharedGuard.hasSysPermissions.contains(permission)) {
                    if (PermissionStore.getInstance(context).storage.getBoolean(permission, false)) {
                        sharedGuard.hasSysPermissions.add(permission);
                    } else {
                        return false;
                    }
                }
            }
        } else {//LEGACY
            for (String permission : permissions) {
                PermissionGuard sharedGuard = PermissionGuard.InstanceHolder.instance;
                if (!sharedGuard.hasSysPermissions.contains(permission)) {
                    if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)) {
                        sharedGuard.hasSysPermissions.add(permission);
                    } else {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public void requestActivityPermissions(@NonNull Activity activity, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestFragmentPermissions(@NonNull Fragment fragment, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * 是否显示权限说明.
     * activityWrapper 尚未创建或调用出错时返回 false.
     *
     * @param permission 权限名称
     * @return true 表示为需要弹框说明, false 表示无需说明
     */
    public boolean shouldShowRationale(String permission) {
        if (activityWrapper == null) {
            return false;
        }
        try {
            return ActivityCompat.shouldShowRequestPermissionRationale(activityWrapper, permission);
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Once cleared, every later call returns false at once until ensureActivityWrapper
            // builds a new wrapper.
            activityWrapper = null;
            return false;
        }
    }

    @MainThread
    public void ensureActivityWrapper() {
        if (activityWrapper == null) {
            // Wraps the stored context; if that is null, it wraps guard.getContext(null) first, so
            // the final wrapper sits over a second wrapper.
            Context activity = context;
            if (activity == null) {
                activity = new ContextActivityWrapper(this.guard.getContext(null));
            }
            activityWrapper = new ContextActivityWrapper(activity);
        }
    }
}
