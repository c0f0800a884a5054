/*
 * Android 5.0+ scanner that lets any number of settings share one hardware LE scan per scan type.
 * startScan begins a hardware scan with a reusable ScanResultCallback only when that type is not
 * already running, and then registers the setting's own callback in the type's map; later starts
 * of the same type only register. stopScan removes one setting and, once its type's map is empty,
 * stops the hardware scan and marks the type as not started. A hardware failure clears the whole
 * type and notifies every registered callback.
 */
package com.android.scancenter.scan.api.api21;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.BaseScanApi;
import com.android.scancenter.scan.callback.ScanCallback2;
import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.exception.BluetoothDisabledException;
import com.android.scancenter.scan.exception.ScanAlreadyStartedException;
import com.android.scancenter.scan.exception.ScanErrorException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BatchScanSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(21)
public class Api21ScanApi extends BaseScanApi {

    /**
     * Maps each scan type to its registered settings. A type's map stays here, possibly empty,
     * after its last setting stops; only onScanError removes it.
     */
    private final HashMap<Integer, ConcurrentHashMap<ScanSetting, ScanCallback2>> settingsByScanType = new HashMap<>(3);
    /**
     * Records whether the hardware scan for each type is running; an absent entry and false both
     * mean not started.
     */
    private final ConcurrentHashMap<Integer, Boolean> startedScanTypes = new ConcurrentHashMap<>(3);

    private final ConcurrentHashMap<Integer, ScanResultCallback> callbacksByScanType = new ConcurrentHashMap<>(3);

    public Api21ScanApi(@NonNull BatchScanSupport adapter) {
        super(adapter);
    }


    /**
     * The first setting for a type creates that type's map. If the factory returns null, the
     * method returns before storing anything, so the map is not kept either. A setting that is
     * already present is refused with onScanStateChanged(false) and ScanAlreadyStartedException,
     * and no second timeout is scheduled.
     */
    private synchronized void addSetting(@NonNull ScanSetting setting, ScanListener listener) {
        ConcurrentHashMap<ScanSetting, ScanCallback2> settings = settingsByScanType.get(setting.getScanType());
        if (settings == null) {
            settings = new ConcurrentHashMap<>(2);
            ScanCallback2 callback = ScanCallbackFactory.createCallback(setting, listener, callbackHandler, messageHandler);
            if (callback == null) {
                return;
            }
            settings.put(setting, callback);
            settingsByScanType.put(setting.getScanType(), settings);
            listener.onScanStateChanged(true);
        } else {
            if (settings.containsKey(setting)) {
                listener.onScanStateChanged(false);
                listener.onError(new ScanAlreadyStartedException());
                return;
            } else {
                ScanCallback2 callback = ScanCallbackFactory.createCallback(setting, listener, callbackHandler, messageHandler);
                if (callback == null) {
                    return;
                }
                settings.put(setting, callback);
                listener.onScanStateChanged(true);
            }
        }
        scheduleTimeout(setting);
    }

    /**
     * 根据tag停止一系列一致tag的扫描配置
     *
     * @param tag 扫描配置标签
     */
    @Override
    public void stopScanByTag(@NonNull String tag) {
        // All matches are collected first and stopped afterwards, so stopScan's removals never
        // happen while the maps are being walked.
        List<ScanSetting> scanSettings = findSettingsByTag(tag);
        if (!scanSettings.isEmpty()) {
            for (ScanSetting setting : scanSettings) {
                stopScan(setting);
            }
        }
    }

    @NonNull
    private List<ScanSetting> findSettingsByTag(@NonNull String tag) {
        List<ScanSetting> settings = new ArrayList<>();
        for (ConcurrentHashMap<ScanSetting, ScanCallback2> value : settingsByScanType.values()) {
            if (value != null) {
                for (ScanSetting setting : value.keySet()) {
                    // equals is called on the argument, so a setting whose tag is null never
                    // matches.
                    if (tag.equals(setting.getTag())) {
                        settings.add(setting);
                    }
                }
            }
        }
        return settings;
    }

    private int toScanMode(ScanSetting setting) {
        // Type 2 asks for low-latency scanning; every other type uses balanced mode.
        if (setting.getScanType() == 2) {
            return ScanSettings.SCAN_MODE_LOW_LATENCY;
        } else {
            return ScanSettings.SCAN_MODE_BALANCED;
        }
    }

    private long toReportDelay(ScanSetting setting) {
        // 3 为批量扫描
        if (setting.getScanType() == 3) {
            // A non-zero report delay makes the platform queue results and deliver them in
            // batches. Every non-batch type, and any batch type on hardware without batch support,
            // gets 0, so results arrive one at a time.
            if (adapter.isBatchScanSupported()) {
                return setting.getScanConfig().getReportDelay();
            } else {
                return 0;
            }
        }
        return 0;
    }


    @NonNull
    private ScanResultCallback getCallback(int scanType) {
        ScanResultCallback callback = callbacksByScanType.get(scanType);
        if (callback == null) {
            callback = new ScanResultCallback(scanType, messageHandler);
            callbacksByScanType.put(scanType, callback);
        }
        return callback;
    }

    private void removeCallback(int scanType) {
        // The hardware scan is stopped with the same callback object that started it, and the
        // moment is added to the timestamp list. The type is marked not started even when no
        // callback existed.
        ScanResultCallback callback = callbacksByScanType.remove(scanType);
        if (callback != null) {
            adapter.stopScan(callback);
            recordStart();
        }
        startedScanTypes.put(scanType, false);
    }

    @Override
    public boolean startScan(ScanSetting setting, ScanListener listener) {
        Boolean startedScanMode = startedScanTypes.get(setting.getScanType());
        // Example: a second type-1 setting that arrives while type 1 is running is only added to
        // the map, and the method returns false because no new hardware scan began.
        if (startedScanMode != null && startedScanMode) {
            // 已经开始了当前类型的扫描，直接加入代理中
            addSetting(setting, listener);
            return false;
        }
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(toScanMode(setting))
                .setReportDelay(toReportDelay(setting))
                .build();
        // 上面方已经判重，所以这里的状态都是新的了
        boolean started = adapter.startScan(Collections.singletonList(new ScanFilter.Builder().build()), scanSettings, getCallback(setting.getScanType()));
        startedScanTypes.put(setting.getScanType(), started);
        if (started) {
            addSetting(setting, listener);
        } else {
            // A refused start is reported together with the adapter's enabled flag and state. The
            // type stays recorded as not started, so the next call tries the hardware again.
            listener.onScanStateChanged(false);
            listener.onError(new BluetoothDisabledException(adapter.isBluetoothEnabled(), adapter.getBluetoothState()));
        }

        return started;
    }

    @Override
    @MainThread
    public void stopScan(ScanSetting setting) {
        ConcurrentHashMap<ScanSetting, ScanCallback2> settings = settingsByScanType.get(setting.getScanType());
        if (settings == null) {
            return;
        }
        if (settings.isEmpty()) {
            return;
        }
        // Removing a setting that is not registered changes nothing, and the hardware scan keeps
        // running while other settings remain.
        ScanCallback2 callback = settings.remove(setting);
        if (callback != null) {
            callback.onScanStart();
        }
        if (settings.isEmpty()) {
            //全部的回调设置的该扫描模式都停止扫描了
            removeCallback(setting.getScanType());
        }
    }


    @Override
    @NonNull
    public ScanManager createManager() {
        return new ScanManager(this);
    }

    @Override
    @Nullable
    public ConcurrentHashMap<ScanSetting, ScanCallback2> getSettingsMap(int scanType) {
        return settingsByScanType.get(scanType);
    }

    @Override
    public void onScanError(int scanType, int errorCode) {
        // This runs on the result thread from a code-1 message. The map is removed rather than
        // emptied, so the next start for this type creates a fresh map.
        ConcurrentHashMap<ScanSetting, ScanCallback2> settings = settingsByScanType.remove(scanType);
        if (settings != null) {
            for (Map.Entry<ScanSetting, ScanCallback2> entry : settings.entrySet()) {
                entry.getValue().onScanError(new ScanErrorException(errorCode));
            }
        }
        //移除正在回调的类型
        removeCallback(scanType);
    }
}
