/*
 * Chain step that continues only when the package holds both BLUETOOTH and BLUETOOTH_ADMIN;
 * otherwise it reports a BluetoothPermissionException and stops the chain.
 */
package com.android.scancenter.scan.chain;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.BluetoothPermissionException;

/**
 * 蓝牙权限检查：验证应用是否具备 BLUETOOTH 和 BLUETOOTH_ADMIN 权限。
 * <p>
 * 依赖：PackageManager.checkPermission()
 * 行为：
 * - 缺少任一权限时，调用 onError 回调 + BluetoothPermissionException 异常，并返回 false
 * - 有所有权限时，继续链条执行并返回其结果
 */
public class BluetoothPermissionCheck implements ScanCheck {

    private boolean hasBluetoothPermissions(@NonNull ChainContext context) {
        PackageManager pm = context.getContext().getPackageManager();
        String pkgName = context.getContext().getPackageName();
        // A null PackageManager counts as missing permissions. Both permissions must be granted,
        // so a single denial fails the check.
        return pm != null && (pm.checkPermission(android.Manifest.permission.BLUETOOTH, pkgName) == PackageManager.PERMISSION_GRANTED &&
                pm.checkPermission(android.Manifest.permission.BLUETOOTH_ADMIN, pkgName) == PackageManager.PERMISSION_GRANTED);
    }

    @SuppressLint("UseCheckPermission")
    @Override
    public boolean check(@NonNull ChainContext context) {
        if (hasBluetoothPermissions(context)) {
            return context.proceed();
        }


        // Only onError is sent here; unlike the location and adapter checks,
        // onScanStateChanged(false) is not called first.
        context.getCallback().onError(new BluetoothPermissionException());
        return false;
    }
}
