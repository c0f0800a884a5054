/*
 * Shared base for scanners: it owns two handlers and routes hardware results to the callbacks held
 * in the per-type settings maps that subclasses expose. ResultHandler runs on a dedicated
 * HandlerThread and handles messages coded 0 (single device), 1 (failure) and 16 (batch), each
 * with the scan type in arg1. TimeoutHandler runs on the main looper and stops a setting when its
 * delayed message fires. A single device must pass an advertise-flag check and the setting's
 * filter, while a batch goes unfiltered to every callback of its type. recordStart keeps a rolling
 * list of at most five elapsed-realtime stamps, returned by getTimestamps.
 */
package com.android.scancenter.scan.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.ScanCenter;
import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.api21.Api21ScanApi;
import com.android.scancenter.scan.callback.ScanCallback2;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.fliter.FilterResult;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BatchScanSupport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 所有扫描的顶层抽象类
 */
public abstract class BaseScanApi implements ScanApi {

    public abstract ScanManager createManager();

    protected TimeoutHandler callbackHandler;
    @NonNull
    protected ResultHandler messageHandler;
    protected BatchScanSupport adapter;
    private final List<Long> timestamps = new ArrayList<>(5);

    public BaseScanApi(BatchScanSupport adapter) {
        this.adapter = adapter;
        // Timeouts go to the main thread, and results are handled on the background thread started
        // here, so dispatchResult, dispatchBatch and onScanError run off the main thread.
        callbackHandler = new TimeoutHandler(this);
        HandlerThread ht = new HandlerThread(BaseScanApi.class.getSimpleName());
        ht.start();
        messageHandler = new ResultHandler(ht.getLooper(), this);
    }

    private void dispatchDevice(BleDevice device, Map.Entry<ScanSetting, ScanCallback2> entry) {
        // The filter returns null to reject a device. A non-null result delivers the device and
        // may also ask for this setting's scan to end.
        FilterResult<BleDevice> filterResult = entry.getKey().getScanConfig().getFilter().accept(device);
        if (filterResult != null) {
            entry.getValue().onDeviceResult(device);
            if (filterResult.shouldStopScan()) {
                // The stop goes through ScanCenter's shared manager rather than directly through
                // this instance.
                ScanCenter.stopScan(entry.getKey());
            }
        }
    }

    /**
     * 分发硬件批量回调结果
     *
     * @param results 批量回调结果
     */
    private void dispatchBatch(int scanType, @NonNull List<ScanResult> results) {
        ConcurrentHashMap<ScanSetting, ScanCallback2> settings = getSettingsMap(scanType);
        if (settings == null) {
            return;
        }
        for (Map.Entry<ScanSetting, ScanCallback2> entry : settings.entrySet()) {
            entry.getValue().onScanResults(results);
        }
    }

    /**
     * 分发扫描结果
     *
     * @param device 蓝牙设备
     */
    private void dispatchResult(int scanType, BleDevice device) {
        ConcurrentHashMap<ScanSetting, ScanCallback2> settings = getSettingsMap(scanType);
        if (settings == null) {
            return;
        }
        for (Map.Entry<ScanSetting, ScanCallback2> entry : settings.entrySet()) {
            // Example on API 26+: setting flags 2 with device flags 6 give 2 & 6 = 2, so the
            // device is delivered; device flags 4 give 0, so it is skipped. A device without a
            // scan record carries -1, which has every bit set, so it passes any non-zero setting
            // flags. Setting flags of 0 match nothing, and values of 6 or more skip this check.
            int settingScanType = entry.getKey().getAdvertiseSetting().getAdvertiseFlags();
            // 小于6说明为低功耗的
            if (settingScanType < 6) {
                // Android 8.0及以上按广播flag过滤
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if ((settingScanType & device.getAdvertiseFlags()) == 0) {
                        continue;
                    }
                }
            }
            dispatchDevice(device, entry);
        }
    }

    /**
     * Both factories always build an Api21ScanApi, here over the system default Bluetooth adapter.
     */
    public static BaseScanApi createDefault() {
        return create(new BatchScanSupport(BluetoothAdapter.getDefaultAdapter()));
    }

    public static BaseScanApi create(BatchScanSupport adapter) {
        return new Api21ScanApi(adapter);
    }

    protected void recordStart() {
        // The oldest entry is dropped before adding, so the list never exceeds five: with five
        // stamps present, a sixth call removes index 0 and then appends.
        if (timestamps.size() >= 5) {
            timestamps.remove(0);
        }
        timestamps.add(SystemClock.elapsedRealtime());
    }

    @Override
    public List<Long> getTimestamps() {
        return timestamps;
    }

    protected void scheduleTimeout(ScanSetting setting) {
        // A timeout of zero or less means the setting never expires; any other value is the delay
        // in milliseconds passed to sendMessageDelayed.
        if (setting.getScanConfig().getTimeout() > 0) {
            //非永不过期
            Message msg = Message.obtain();
            msg.what = TimeoutHandler.MSG_SCAN_TIMEOUT;
            msg.obj = setting;
            callbackHandler.sendMessageDelayed(msg, setting.getScanConfig().getTimeout());
        }
    }

    @Nullable
    protected abstract ConcurrentHashMap<ScanSetting, ScanCallback2> getSettingsMap(int scanType);

    public abstract void onScanError(int scanType, int errorCode);

    public static final class ResultHandler extends Handler {

        /**
         * The weak reference lets the scanner be collected while messages are still queued;
         * messages that arrive after that are dropped.
         */
        private final WeakReference<BaseScanApi> managerRef;

        public ResultHandler(Looper looper, BaseScanApi manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseScanApi manager = managerRef.get();
            if (manager != null) {
                // These codes match the ones posted by ScanResultCallback: arg1 is the scan type
                // and, for failures, arg2 is the platform error code.
                switch (msg.what) {
                    // 单个扫描结果
                    case 0:
                        BleDevice bleDevice = (BleDevice) msg.obj;
                        if (bleDevice != null) {
                            manager.dispatchResult(msg.arg1, bleDevice);
                        }
                        break;
                    // 扫描失败
                    case 1:
                        manager.onScanError(msg.arg1, msg.arg2);
                        break;
                    // 批量扫描结果
                    case 16:
                        List<ScanResult> scanResults = (List<ScanResult>) msg.obj;
                        if (scanResults != null) {
                            manager.dispatchBatch(msg.arg1, scanResults);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static class TimeoutHandler extends Handler {

        static final int MSG_SCAN_TIMEOUT = 2;

        private final WeakReference<ScanApi> scannerRef;

        public TimeoutHandler(@NonNull ScanApi scanner) {
            // Because this handler is bound to the main looper, a timeout calls stopScan on the
            // main thread, matching its MainThread annotation.
            super(Looper.getMainLooper());
            scannerRef = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanApi scanner = scannerRef.get();
            if (scanner != null && msg.what == MSG_SCAN_TIMEOUT) {
                ScanSetting setting = (ScanSetting) msg.obj;
                if (setting != null) {
                    scanner.stopScan(setting);
                }
            }

        }
    }
}
