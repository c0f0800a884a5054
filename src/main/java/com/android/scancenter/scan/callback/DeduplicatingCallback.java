/*
 * Sits between the scanner and a ScanListener. Each incoming device may be dropped if the bounded
 * cache already holds it; otherwise it is recorded in the cache and passed to onDeviceScanned on
 * the calling thread. When main-thread callbacks are enabled, onDeviceFound is also posted through
 * uiPoster. Errors reach onError through uiPoster, and onScanStart replays the cached devices as
 * one batch.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.api.BaseScanApi;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BoundedCache;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 包装一个 {@link ScanListener} 并在转发给监听器之前对
 * 重复的 {@link BleDevice} 结果进行去重。
 */
public class DeduplicatingCallback implements ScanCallback2 {
    @Nullable
    private final ScanListener listener;
    @NonNull
    private final BaseScanApi.TimeoutHandler uiPoster;
    private final BoundedCache<BleDevice> recentDevices;

    private final ScanSetting.ScanOptions settings;

    /**
     * @param listener     监听器，接收回调。
     * @param uiPoster     用于向主线程投递回调。
     * @param settings     扫描选项，决定缓存大小与去重行为。
     */
    public DeduplicatingCallback(@Nullable ScanListener listener, @NonNull BaseScanApi.TimeoutHandler uiPoster, ScanSetting.ScanOptions settings) {
        this.listener = listener;
        this.uiPoster = uiPoster;
        this.settings = settings;
        // Sizes of zero or less fall back to 50, and larger ones are capped at 200: 0 gives 50,
        // 120 stays 120, and 500 becomes 200.
        int cacheSize = settings.getCacheSize();
        if (cacheSize <= 0) cacheSize = 50;
        int size = Math.min(200, cacheSize);
        this.recentDevices = new BoundedCache<>(size);
    }

    @Override
    public void onScanStart() {
        if (this.listener != null) {
            // This batch is delivered on the thread that called onScanStart, not through uiPoster.
            listener.onDevicesBatch(this.recentDevices.getAll());
        }
    }

    @Override
    public void onScanResults(List<ScanResult> results) {

    }

    @Override
    public void onScanError(final Exception exception) {
        if (this.listener != null) {
            this.uiPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (DeduplicatingCallback.this.listener != null) {
                        DeduplicatingCallback.this.listener.onError(exception);
                    }
                }
            });
        }
    }

    @Override
    public void onDeviceResult(final BleDevice device) {
        if (device == null) return;

        // With duplicate filtering on, a device that the cache already contains is discarded
        // before it reaches either the cache or the listener.
        if (this.settings.isFilterDuplicates()) {
            AtomicBoolean duplicate = new AtomicBoolean(false);
            duplicate.getAndSet(this.recentDevices.contains(device));
            if (duplicate.get()) return;
        }

        // Update bounded cache (handled inside BoundedCache)
        recentDevices.add(device);

        if (listener != null) {
            listener.onDeviceScanned(device);

            // onDeviceFound is sent only when main-thread callbacks are enabled; otherwise the
            // listener gets onDeviceScanned alone.
            if (this.settings.isMainThreadCallback()) {

                uiPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notify the user on the main thread
                        if (listener != null) listener.onDeviceFound(device);
                    }
                });

            }
        }

    }
}
