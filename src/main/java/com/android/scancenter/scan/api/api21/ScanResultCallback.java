/*
 * Platform ScanCallback for one scan type that turns hardware events into messages for
 * BaseScanApi.ResultHandler. Code 0 carries a BleDevice, code 1 a failure with the error code in
 * arg2, and code 16 a batch list; every message has the scan type in arg1. The only state it keeps
 * is the last forwarded batch, which is used to skip repeats.
 */
package com.android.scancenter.scan.api.api21;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * 扫描硬件回调
 */
@TargetApi(21)
class ScanResultCallback extends ScanCallback {

    private final Handler handler;
    private final int scanType;

    // 上一次的批量结果，用于判重
    private List<ScanResult> lastResults;

    public ScanResultCallback(int scanType, Handler handler) {
        this.scanType = scanType;
        this.handler = handler;
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // Null or empty batches are dropped, which also keeps the get(0) calls below from failing.
        if (results == null || results.isEmpty()) {
            return;
        }
        // 判重
        if (lastResults != null && lastResults.size() == results.size()
                && lastResults.get(0).getTimestampNanos() == results.get(0).getTimestampNanos()) {
            return;
        }
        // The batch is stored only once it is forwarded, so each comparison is against the last
        // batch actually delivered; for example, a second list of 12 results that starts at the
        // same timestampNanos is skipped.
        lastResults = results;
        Message msg = handler.obtainMessage();
        msg.what = 16;
        msg.obj = results;
        msg.arg1 = scanType;
        handler.sendMessage(msg);
    }

    @Override
    public void onScanFailed(int errorCode) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg2 = errorCode;
        msg.arg1 = scanType;
        handler.sendMessage(msg);
    }

    @Override
    public void onScanResult(int callbackType, @Nullable ScanResult result) {
        if (result == null) {
            return;
        }
        // -1 stands for a missing scan record. Results whose flags set neither LE discoverable bit
        // are dropped; everything else is posted.
        int scanOption = result.getScanRecord() == null ? -1 : result.getScanRecord().getAdvertiseFlags();
        // 如果老的flag不支持低功耗那么就不进行回调
        if (scanOption != -1 && (scanOption & 0x03) == 0) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 0;
        byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        BleDevice device = new BleDevice(
                result.getDevice(),
                result.getRssi(),
                record,
                result.getTimestampNanos());
        if (result.getScanRecord() != null) {
            device.setServiceUuids(result.getScanRecord().getServiceUuids());
        }
        // Example: flags 0x06 give 6 & 0x03 = 2 and are kept, while 0x04 gives 0 and was already
        // dropped above. A missing record stores -1, which BaseScanApi.dispatchResult lets through
        // for any non-zero setting flags.
        device.setAdvertiseFlags(scanOption);
        // These ScanResult accessors exist only from API 26, so on older versions these fields of
        // the device are not set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            device.setLegacy(result.isLegacy());
            device.setSecondaryPhy(result.getSecondaryPhy());
            device.setConnectable(result.isConnectable());
        }
        msg.obj = device;
        msg.arg1 = scanType;
        handler.sendMessage(msg);

    }
}
