package com.android.scancenter.scan.chain;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.LocationPermissionException;
import com.android.scancenter.scan.util.ScanEnvironment;

/**
 * 位置权限检查：验证应用是否已获得 ACCESS_FINE_LOCATION 权限。
 * <p>
 * 依赖：ScanEnvironment.hasPermission() 方法
 * 行为：
 * - 权限未授予时，调用 onScanStateChanged(false) 与 onError 回调 + LocationPermissionException 异常，并返回 false
 * - 权限已授予时，直接继续链条执行
 */

public class LocationPermissionCheck implements ScanCheck {
    /**
     * Only ACCESS_FINE_LOCATION is checked, so coarse location alone fails. On failure, state
     * false and the error are reported and the later checks are skipped.
     */
    @Override
    public boolean check(@NonNull ChainContext context) {
        // 检查精确位置权限
        if (ScanEnvironment.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getContext())) {
            return context.proceed();
        }

        // 返回错误回调：位置权限被拒绝
        context.getCallback().onScanStateChanged(false);
        context.getCallback().onError(new LocationPermissionException());
        return false;
    }
}
