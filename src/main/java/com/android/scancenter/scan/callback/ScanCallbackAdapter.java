/*
 * Translates scanner callbacks into BatchCollector events. Raw result lists are converted to
 * BleDevice objects, optionally filtered by connectability, and sent straight to onBatch. Single
 * devices go through the collector's 100-device buffer. Scan start posts a flush to the worker
 * handler, and errors are posted to the main-thread handler.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.WorkerThread;

import com.android.scancenter.scan.api.BaseScanApi;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that converts platform ScanResult callbacks into {@link BatchCollector} events.
 * Applies the connectable filter when configured.
 */
@WorkerThread
public class ScanCallbackAdapter implements ScanCallback2 {
    @Nullable
    private final BatchCollector batchCollector;
    private final ScanSetting.ScanOptions settings;
    @NonNull
    private final BaseScanApi.TimeoutHandler uiPoster;
    private final BaseScanApi.ResultHandler workerPoster;

    public ScanCallbackAdapter(@Nullable BatchCollector batchCollector,
                               @NonNull BaseScanApi.TimeoutHandler uiPoster,
                               ScanSetting.ScanOptions settings, BaseScanApi.ResultHandler workerPoster) {
        this.settings = settings;
        this.batchCollector = batchCollector;
        this.uiPoster = uiPoster;
        this.workerPoster = workerPoster;
    }

    /**
     * ScanResult needs API 21. A missing scan record yields null advertisement bytes.
     */
    @RequiresApi(api = 21)
    private BleDevice toBleDevice(ScanResult result) {
        return new BleDevice(
                result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                result.getTimestampNanos());
    }

    /**
     * Flushes the buffered devices on the worker handler.
     */
    @Override
    public void onScanStart() {
        if (batchCollector == null) return;

        workerPoster.post(new Runnable() {
            @Override
            public void run() {
                if (batchCollector != null) {
                    batchCollector.flush();
                }
            }
        });
    }

    /**
     * Receives all scan results from the platform. Applies filtering and forwards devices
     * to the registered {@link BatchCollector}.
     *
     * @param results batch of scan results
     */
    @Override
    public void onScanResults(@Nullable final List<ScanResult> results) {
        // A null list is ignored, while an empty list still produces an empty onBatch call.
        if (results == null) return;
        List<BleDevice> devices = new ArrayList<>();
        for (ScanResult result : results) {
            // Filter by connectable type when requested
            if (settings.getAdvertiseFlags() < 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if ((settings.getAdvertiseFlags() & (result.isConnectable() ? 2 : 4)) == 0)
                    continue;
                BleDevice bleDevice = toBleDevice(result);

                // These fields are filled only on this path, because the platform getters exist
                // from API 26.
                bleDevice.setConnectable(result.isConnectable());
                bleDevice.setSecondaryPhy(result.getSecondaryPhy());
                bleDevice.setLegacy(result.isLegacy());

                devices.add(bleDevice);
                continue;
            }
            devices.add(toBleDevice(result));
        }
        if (batchCollector != null) {
            // onBatch is called on the current thread with the whole converted list, bypassing the
            // collector's 100-device buffer.
            batchCollector.onBatch(devices);
        }

    }

    @Override
    public void onScanError(final Exception exception) {
        if (batchCollector == null) return;
        uiPoster.post(new Runnable() {
            @Override
            public void run() {
                if (batchCollector != null) {
                    batchCollector.onError(exception);
                }
            }
        });
    }

    @Override
    public void onDeviceResult(@NonNull BleDevice bleDevice) {
        if (batchCollector == null) return;
        // The device goes into BatchCollector's buffer, which releases devices in groups of 100.
        batchCollector.onDeviceScanned(bleDevice);
    }
}
