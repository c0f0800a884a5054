/*
 * Chain step that acts only for scan type 3. It lets the chain continue when the default adapter
 * supports batch scanning or the scan config forces batch mode. Otherwise it reports a stopped
 * state plus a BatchCallbackException and halts the chain. Every other scan type passes straight
 * through.
 */
package com.android.scancenter.scan.chain;

import android.bluetooth.BluetoothAdapter;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.BatchCallbackException;
import com.android.scancenter.scan.util.BatchScanSupport;

/**
 * 批处理支持检查：扫描模式为批量（3）时，验证设备是否支持 BLE 批处理扫描。
 * <p>
 * 行为：
 * - 设备支持批处理，或设置强制批处理时，继续链条执行
 * - 否则调用 onScanStateChanged(false) 与 onError（BatchCallbackException），并返回 false
 * - 其他扫描模式直接继续链条执行
 */
public class BatchSupportCheck implements ScanCheck {
    @Override
    public boolean check(@NonNull ChainContext context) {
        // 只对批处理扫描类型进行检查
        if (context.getSettings().getScanType() == 3) {
            BatchScanSupport util = new BatchScanSupport(BluetoothAdapter.getDefaultAdapter());

            if (util.isBatchScanSupported()) return context.proceed();

            // Forcing batch mode overrides the missing hardware support.
            if (context.getSettings().getScanConfig().isBatchForced()) {
                return context.proceed();
            }

            context.getCallback().onScanStateChanged(false);
            context.getCallback().onError(new BatchCallbackException("当前设备 不支持蓝牙批量扫描"));
            return false;
        }

        return context.proceed();
    }
}
