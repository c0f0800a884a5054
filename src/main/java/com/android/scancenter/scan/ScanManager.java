/*
 * Starts scans by running a fixed sequence of precondition checks over a chain context, and stops
 * them by delegating straight to the ScanApi. Each start wraps the caller's listener for
 * statistics, then hands the context, setting and wrapped listener to DefaultChainContext,
 * starting at index 0 of the check list. An exception thrown while the chain runs is not
 * propagated; it becomes an error on the caller's unwrapped listener. Stop calls skip the chain
 * entirely.
 */
package com.android.scancenter.scan;

import android.content.Context;
import android.os.Build;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.android.scancenter.ScanCenter;
import com.android.scancenter.scan.api.ScanApi;
import com.android.scancenter.scan.chain.BatchSupportCheck;
import com.android.scancenter.scan.chain.BluetoothEnabledCheck;
import com.android.scancenter.scan.chain.BluetoothPermissionCheck;
import com.android.scancenter.scan.chain.DefaultChainContext;
import com.android.scancenter.scan.chain.LocationPermissionCheck;
import com.android.scancenter.scan.chain.LocationServiceCheck;
import com.android.scancenter.scan.chain.ScanCheck;
import com.android.scancenter.scan.chain.ScanRateLimitCheck;
import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.exception.ScanFailedException;
import com.android.scancenter.scan.exception.ScanRestrictedException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.statistics.DefaultStatistics;
import com.android.scancenter.scan.statistics.StatisticsManager;
import com.android.scancenter.scan.statistics.StatisticsScanCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙发现管理类
 */
public class ScanManager {

    private final int maxRecords = 30;

    private final ScanApi apiScanner;
    private final StatisticsManager defaultStatistics = new DefaultStatistics();
    private final List<ScanCheck> chain;

    public ScanManager(ScanApi apiScanner) {
        this.apiScanner = apiScanner;
        // The checks run in this list order. The rate-limit check receives the same ScanApi
        // instance that this manager uses for stopping.
        chain = Arrays.asList(
                new BluetoothPermissionCheck(),
                new BluetoothEnabledCheck(),
                new LocationPermissionCheck(),
                new LocationServiceCheck(),
                new BatchSupportCheck(),
                new ScanRateLimitCheck(apiScanner)
        );
    }

    private StatisticsScanCallback resolveStatistics(ScanSetting setting, ScanListener listener) {
        // A statistics manager set on ScanCenter takes precedence; otherwise this instance's
        // DefaultStatistics wraps the listener, keyed by the setting's tag.
        StatisticsManager manager = ScanCenter.getStatisticsManager();
        if (manager == null) {
            manager = defaultStatistics;
        }
        return manager.wrapListener(setting.getTag(), listener);
    }

    /**
     * 开启扫描
     *
     * @param context  应用上下文
     * @param setting  扫描配置
     * @param listener 扫描回调
     */
    @MainThread
    public void startScan(@NonNull Context context, ScanSetting setting, ScanListener listener) {
        try {
            new DefaultChainContext(0, chain, context, resolveStatistics(setting, listener), setting).proceed();
        } catch (Exception e) {
            // Above API 30 (R) a failure is reported as ScanRestrictedException, otherwise as
            // ScanFailedException. The string concatenation turns a null message into the text
            // null rather than passing null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                listener.onError(new ScanRestrictedException("" + e.getMessage()));
            } else {
                listener.onError(new ScanFailedException("" + e.getMessage()));
            }
        }
    }

    /**
     * 停止扫描
     *
     * @param setting 扫描配置
     */
    @MainThread
    public void stopScan(ScanSetting setting) {
        apiScanner.stopScan(setting);
    }

    /**
     * 根据tag停止全部扫描配置
     *
     * @param tag 扫描配置标签
     */
    @MainThread
    public void stopScanByTag(String tag) {
        apiScanner.stopScanByTag(tag);
    }
}
