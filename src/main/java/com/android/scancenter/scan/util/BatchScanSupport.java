package com.android.scancenter.scan.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * The Bluetooth adapter as the scanner uses it: its LE scanner, its state and its batch support.
 * Without an adapter nothing starts.
 */
public class BatchScanSupport {
    private final BluetoothAdapter adapter;

    public BatchScanSupport(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isBatchScanSupported() {
        return adapter != null && adapter.isOffloadedScanBatchingSupported();
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public Integer getBluetoothState() {
        return adapter == null ? null : adapter.getState();
    }

    /**
     * False when Bluetooth is off or the platform refuses the scan.
     */
    public boolean startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        BluetoothLeScanner scanner = isBluetoothEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return false;
        }
        try {
            scanner.startScan(filters, settings, callback);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void stopScan(ScanCallback callback) {
        BluetoothLeScanner scanner = isBluetoothEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            try {
                scanner.stopScan(callback);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
