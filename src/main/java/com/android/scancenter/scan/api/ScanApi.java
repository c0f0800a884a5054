package com.android.scancenter.scan.api;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.callback.ScanListener;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.List;

/**
 * 扫描功能的接口
 */
public interface ScanApi {

    /**
     * 开始扫描
     *
     * @param setting  扫描配置
     * @param listener 扫描回调
     * @return 是否开启了新的硬件扫描
     */
    boolean startScan(ScanSetting setting, ScanListener listener);

    /**
     * 停止扫描
     *
     * @param setting 与开启扫描时一致的扫描配置
     */
    @MainThread
    void stopScan(ScanSetting setting);

    /**
     * 根据tag停止一系列一致tag的扫描配置
     *
     * @param tag 扫描配置标签
     */
    void stopScanByTag(@NonNull String tag);

    /**
     * 获取最近记录的扫描时间戳，最多保留五条
     *
     * @return 扫描时间戳列表
     */
    List<Long> getTimestamps();

}
