/*
 * Callback contract that the scanner drives: scan start, raw platform result lists, errors, and
 * single converted devices.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

public interface ScanCallback2 {
    void onScanStart();

    void onScanResults(List<ScanResult> results);

    void onScanError(Exception e);

    void onDeviceResult(BleDevice bleDevice);
}
