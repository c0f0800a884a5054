/*
 * Static entry point for Bluetooth LE scanning that forwards every call to one shared ScanManager,
 * built from the default adapter through BaseScanApi.createDefault(). The holder class below
 * delays building that manager until the first start or stop call, and the JVM initializes the
 * holder only once. An optional statistics manager can be read here; ScanManager uses it to wrap
 * listeners whenever it is non-null.
 */
package com.android.scancenter;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.BaseScanApi;
import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.statistics.StatisticsManager;

/**
 * 扫描中心
 */
public class ScanCenter {

    @Nullable
    private static StatisticsManager statisticsManager;

    /**
     * ScanManager reads this on every start; a null value makes it fall back to its own default
     * statistics.
     */
    @Nullable
    public static StatisticsManager getStatisticsManager() {
        return statisticsManager;
    }

    private static class InstanceHolder {
        static final ScanManager instance = BaseScanApi.createDefault().createManager();
    }

    /**
     * 开启扫描
     *
     * @param context  应用上下文
     * @param setting  扫描配置
     * @param listener 扫描回调
     */
    @MainThread
    public static void startScan(@NonNull Context context, ScanSetting setting, ScanListener listener) {
        InstanceHolder.instance.startScan(context, setting, listener);
    }

    /**
     * 停止扫描
     *
     * @param setting 扫描配置
     */
    @MainThread
    public static void stopScan(ScanSetting setting) {
        InstanceHolder.instance.stopScan(setting);
    }

    /**
     * 根据tag停止全部扫描配置
     *
     * @param tag 扫描配置标签
     */
    @MainThread
    public static void stopScanByTag(String tag) {
        InstanceHolder.instance.stopScanByTag(tag);
    }

}
