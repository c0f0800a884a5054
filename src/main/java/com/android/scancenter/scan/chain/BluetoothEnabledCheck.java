package com.android.scancenter.scan.chain;

import android.bluetooth.BluetoothAdapter;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.BluetoothDisabledException;

/**
 * 蓝牙启用检查：验证设备的蓝牙适配器是否已启用。
 * <p>
 * 依赖：BluetoothAdapter 实例（通过 BluetoothAdapter.getDefaultAdapter() 获取）
 * 行为：
 * - 如果蓝牙适配器不存在或蓝牙未启用，调用 onScanStateChanged(false) 与 onError 回调 + BluetoothDisabledException 异常，并返回 false
 * - 如果蓝牙已启用，直接继续链条执行
 * <p>
 * 无版本限制
 */
public class BluetoothEnabledCheck implements ScanCheck {

    private boolean isBluetoothEnabled() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter is treated as disabled.
        if (bta == null) {
            return false;
        }

        return bta.isEnabled();
    }

    @Override
    public boolean check(@NonNull ChainContext context) {

        if (isBluetoothEnabled()) return context.proceed();

        // Bluetooth adapter missing or disabled -> error
        context.getCallback().onScanStateChanged(false);
        // Sends state false and then the error, synchronously, and stops the chain without running
        // the later checks.
        context.getCallback().onError(new BluetoothDisabledException(false, null));
        return false;
    }
}
