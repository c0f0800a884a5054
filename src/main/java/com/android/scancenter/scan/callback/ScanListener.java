package com.android.scancenter.scan.callback;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * A callback used by consumers to receive scan events.
 */
public interface ScanListener {

    /**
     * A list of scanned devices is delivered.
     * Method is called from the main thread.
     *
     * @param bleDevices the devices.
     */
    @MainThread
    void onDevicesBatch(List<BleDevice> bleDevices);

    /**
     * The scan state changed.
     * Method is called from the main thread.
     */
    @MainThread
    void onScanStateChanged(boolean state);

    /**
     * A scan result was received.
     * You may do some background task using this callback.
     * Method is called from a worker thread.
     *
     * @param bleDevice the device scanned.
     */
    @WorkerThread
    void onDeviceScanned(@NonNull final BleDevice bleDevice);

    /**
     * Reports a scan failure. Scan callbacks post it to the main thread, but the chain checks call
     * it directly on whatever thread runs the chain, and most of them call
     * onScanStateChanged(false) first.
     */
    @MainThread
    void onError(Exception e);

    /**
     * A ble device visible was found.
     * You may update the UI based on this callback.
     * Method is called from the main thread.
     *
     * @param bleDevice the device found.
     */
    @MainThread
    void onDeviceFound(@NonNull final BleDevice bleDevice);
}
