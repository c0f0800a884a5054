/*
 * Buffers devices that arrive one at a time through onDeviceScanned and hands them to the
 * subclass's onBatch in groups of up to 100. flush pushes out whatever is left, then posts an
 * empty onDevicesBatch to the main thread. onDeviceFound is ignored.
 */
package com.android.scancenter.scan.callback;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.android.scancenter.scan.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象辅助类：实现 ScanListener 并在 onBatch 中处理包含设备的批次。
 * 负责将单个回调聚合到批次并暴露 flush() 发送剩余数据。
 */
public abstract class BatchCollector implements ScanListener {
    /**
     * This list is handed directly to onBatch and cleared as soon as onBatch returns, so an
     * implementation that keeps the list must copy it.
     */
    private final List<BleDevice> devices = new ArrayList<>();

    @Override
    public final void onDeviceScanned(@NonNull BleDevice bleDevice) {
        // 收集到缓存中，并在 100 条设备处冲刷
        if (devices.size() >= 100) {
            onBatch(devices);
            devices.clear();
        }
        devices.add(bleDevice);
    }

    @Override
    public final void onDeviceFound(@NonNull BleDevice bleDevice) {
        // noop
    }

    /**
     * 将当前批量数据通过 onBatch 回调到消费者，然后在主线程发布空批量。
     */
    @WorkerThread
    public final void flush() {
        // 发送已缓存的任何数据
        if (devices != null && !devices.isEmpty()) {
            onBatch(devices);
            devices.clear();
        }
        // 在主线程发送空批量
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDevicesBatch(new ArrayList<BleDevice>());
            }
        });
    }

    /**
     * 当收集到设备批次时回调。
     *
     * @param bleDevice 在此批次中扫描到的设备列表。
     */
    @WorkerThread
    public abstract void onBatch(@NonNull List<BleDevice> bleDevice);
}
