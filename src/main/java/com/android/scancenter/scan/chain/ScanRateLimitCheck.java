/*
 * Chain step that refuses to start when the scanner's timestamp list shows too many recent starts.
 * Otherwise it starts the scan itself on the main thread before continuing the chain. Checks
 * placed after it therefore run only once startScan has been called or queued.
 */
package com.android.scancenter.scan.chain;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.api.ScanApi;
import com.android.scancenter.scan.exception.ScanTooFrequentException;
import com.android.scancenter.scan.util.ScanEnvironment;

import java.util.List;

/**
 * 频率限制检查：防止扫描启动过于频繁。
 * <p>
 * 行为：
 * 1. Android 7.0 (API 24) 及以上，若 ScanApi.getTimestamps() 至少有 5 条记录，
 * 且第一条记录距今不足 30 秒，返回错误；
 * 异常携带第一条记录到现在的时间
 * 2. 其他情况启动扫描（在主线程）并继续链条
 */
public class ScanRateLimitCheck implements ScanCheck {

    private final ScanApi scanner;

    public ScanRateLimitCheck(ScanApi scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean check(@NonNull final ChainContext context) {
        // 仅在 Android 7.0+ 检查频率限制
        if (isRateLimited()) {
            context.getCallback().onScanStateChanged(false);
            // The exception carries the milliseconds since the first recorded timestamp: a first
            // timestamp of 10,000 and a current time of 25,000 give 15,000.
            context.getCallback().onError(new ScanTooFrequentException(SystemClock.elapsedRealtime() - scanner.getTimestamps().get(0)));
            return false;
        }

        // 未超过限制，启动扫描
        if (ScanEnvironment.isMainThread()) {
            scanner.startScan(context.getSettings(), context.getCallback());
        } else {
            // Off the main thread the start is posted, so proceed may return before startScan
            // runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    scanner.startScan(context.getSettings(), context.getCallback());
                }
            });
        }
        return context.proceed();
    }

    /**
     * 检查 30 秒内是否已达到 5 次限制
     */
    synchronized boolean isRateLimited() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false;

        List<Long> scanTimestamps = scanner.getTimestamps();
        if (scanTimestamps.size() < 5) {
            return false;
        }

        // 检查距离第一个操作是否少于 30 秒
        return (SystemClock.elapsedRealtime() - scanTimestamps.get(0)) < 30000;
    }
}
