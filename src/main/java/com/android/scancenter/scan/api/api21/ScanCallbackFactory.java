/*
 * Picks the per-setting callback that receives results for one registered scan setting. Every type
 * except batch type 3 gets a DeduplicatingCallback around the listener. Type 3 requires a
 * BatchCollector, which is wrapped in a ScanCallbackAdapter. A listener wrapped for statistics is
 * unwrapped first, so the BatchCollector check applies to the caller's own listener.
 */
package com.android.scancenter.scan.api.api21;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.api.BaseScanApi;
import com.android.scancenter.scan.callback.BatchCollector;
import com.android.scancenter.scan.callback.DeduplicatingCallback;
import com.android.scancenter.scan.callback.ScanCallback2;
import com.android.scancenter.scan.callback.ScanCallbackAdapter;
import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.exception.BatchCallbackException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.statistics.StatisticsScanCallback;

/**
 *  创建回调工厂类
 */

public class ScanCallbackFactory {

    @Nullable
    private static ScanCallback2 createBatchCallback(ScanSetting setting, ScanListener listener, @NonNull BaseScanApi.TimeoutHandler callbackHandler,
                                                     BaseScanApi.ResultHandler messageHandler) {
        if (listener instanceof BatchCollector) {
            return new ScanCallbackAdapter((BatchCollector) listener, callbackHandler, setting.getAdvertiseSetting(), messageHandler);
        } else {
            // The null return makes Api21ScanApi.addSetting register nothing; by then the listener
            // has already been told that the scan did not start, and why.
            listener.onScanStateChanged(false);
            listener.onError(new BatchCallbackException(" batch scan callback ,please use AbsBleBatchScanCallBack "));
            return null;
        }
    }

    @Nullable
    public static ScanCallback2 createCallback(ScanSetting setting, ScanListener listener, @NonNull BaseScanApi.TimeoutHandler callbackHandler, BaseScanApi.ResultHandler messageHandler) {
        // 3 为批量扫描
        if (setting.getScanType() != 3) {
            return new DeduplicatingCallback(listener, callbackHandler, setting.getAdvertiseSetting());
        }
        if (listener instanceof StatisticsScanCallback) {
            // The inner listener is used here, so batch results reach it without passing through
            // the statistics wrapper.
            return createBatchCallback(setting, ((StatisticsScanCallback) listener).getListener(), callbackHandler, messageHandler);
        } else {
            return createBatchCallback(setting, listener, callbackHandler, messageHandler);
        }
    }
}
