/*
 * Chain step that continues only when ScanEnvironment reports location services as enabled;
 * otherwise the chain stops.
 */
package com.android.scancenter.scan.chain;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.LocationDisabledException;
import com.android.scancenter.scan.util.ScanEnvironment;

/**
 * 位置服务检查：验证设备的位置服务是否已开启。
 * <p>
 * 依赖：ScanEnvironment.isLocationEnabled() 方法
 * 行为：
 * - 位置服务不可用时，调用 onScanStateChanged(false) 与 onError（LocationDisabledException），并返回 false
 * - 位置服务可用时，直接继续链条执行
 */
public class LocationServiceCheck implements ScanCheck {
    @Override
    public boolean check(@NonNull ChainContext context) {
        // 检查位置服务是否可用
        if (ScanEnvironment.isLocationEnabled(context.getContext())) {
            return context.proceed();
        }

        // 返回错误回调：位置服务不可用
        context.getCallback().onScanStateChanged(false);
        // The listener first sees the scan as stopped, then receives a LocationDisabledException.
        context.getCallback().onError(new LocationDisabledException());
        return false;
    }
}
