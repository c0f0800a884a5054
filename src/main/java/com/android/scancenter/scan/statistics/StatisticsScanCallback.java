package com.android.scancenter.scan.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.data.BleDevice;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands every event on to the wrapped listener, counting scanned devices and errors; the counts
 * are logged under the tag when the scan state turns off.
 */
public class StatisticsScanCallback implements ScanListener {
    private final String tag;
    private final ScanListener listener;
    private final AtomicInteger devices = new AtomicInteger();
    private final AtomicInteger errors = new AtomicInteger();

    public StatisticsScanCallback(String tag, ScanListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public ScanListener getListener() {
        return listener;
    }

    @Override
    public void onDevicesBatch(List<BleDevice> bleDevices) {
        listener.onDevicesBatch(bleDevices);
    }

    @Override
    public void onScanStateChanged(boolean state) {
        if (!state) {
            Log.d("scancenter", "scan " + tag + ": devices=" + devices.get() + ", errors=" + errors.get());
        }
        listener.onScanStateChanged(state);
    }

    @Override
    public void onDeviceScanned(@NonNull BleDevice bleDevice) {
        devices.incrementAndGet();
        listener.onDeviceScanned(bleDevice);
    }

    @Override
    public void onError(Exception e) {
        errors.incrementAndGet();
        listener.onError(e);
    }

    @Override
    public void onDeviceFound(@NonNull BleDevice bleDevice) {
        listener.onDeviceFound(bleDevice);
    }
}
