/*
 * Turns three JSON configuration strings into image-loader settings: one set is applied to
 * ImageConfigManager at once, one set is only persisted to its StorageCenter, and one tunes
 * PicMonitor sampling. Gson parses each string into a small parameter class whose field
 * initializers act as defaults for keys the JSON omits. Each apply method catches any exception
 * and logs it under its own tag, so bad input does not propagate to the caller. The config id kept
 * here feeds the default map offered for the on-next-init configuration.
 */
package com.dianping.imagemanager.utils;

import android.support.annotation.Keep;

import com.dianping.imagemanager.base.ImageConfigManager;
import com.dianping.imagemanager.utils.monitor.PicMonitor;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.StorageCenter;

import java.util.HashMap;
import java.util.Map;

public class DynamicConfigHelper {

    private static Gson gson = new Gson();

    /**
     * Last id passed to updateConfigId; null until then, which defaultApplyOnNextInitConfig
     * reports as the string "null".
     */
    private static String configId;

    /**
     * Written by each picmonitor config; a config that omits the key leaves the parameter class's
     * empty array here.
     */
    private static String[] noSamplingList;

    /**
     * Always returns null, so no default values are offered for this configuration.
     */
    public static Map<String, Object> defaultApplyImmediatelyConfig() {
        return null;
    }

    /**
     * Builds a fresh one-entry map on each call; the id is read at call time, so a later
     * updateConfigId does not alter a map already returned.
     */
    public static Map<String, Object> defaultApplyOnNextInitConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", configId == null ? "null" : configId);
        return map;
    }

    public static Map<String, Object> defaultPicMonitorConfig() {
        return null;
    }

    /**
     * Updates the live ImageConfigManager fields at once. Only downloadChannel is also persisted;
     * urlTransformFlag is kept in memory only. A null or empty config makes Gson return null, so
     * the field access throws and the catch logs it; malformed JSON is logged the same way, and in
     * both cases no field is changed.
     */
    public static void applyImmediately(String config) {
        try {
            ApplyImmediatelyParams params = gson.fromJson(config, ApplyImmediatelyParams.class);
            int downloadChannel = params.mtDownloadChannel;
            ImageLogger.logInfo(ImageConfigManager.class, "downloadChannel = " + downloadChannel);
            int urlTransformFlag = params.urlTransformFlag;
            ImageLogger.logInfo(ImageConfigManager.class, "urlTransformFlag = " + urlTransformFlag);

            ImageConfigManager.getInstance().downloadChannel = params.mtDownloadChannel;
            ImageConfigManager.getInstance().urlTransformFlag = params.urlTransformFlag;
            ImageConfigManager.getInstance().getStorageCenter().setInteger("downloadChannel", params.mtDownloadChannel);
        } catch (Exception e) {
            ImageLogger.logErrorWithTag(DynamicConfigHelper.class, "dpimageview_apply_immediately", e.getMessage());
        }
    }

    /**
     * Writes every parsed value into the StorageCenter without changing any in-memory setting.
     * Keys missing from the JSON store the class defaults, so a config holding only
     * altmanThreadNum also resets lruSizeDenominator to 32 rather than keeping its earlier stored
     * value. If a setter throws partway, the keys written before it stay written.
     */
    public static void applyOnNextInit(String config) {
        try {
            ApplyOnNextInitParams params = gson.fromJson(config, ApplyOnNextInitParams.class);
            StorageCenter storePreference = ImageConfigManager.getInstance().getStorageCenter();
            storePreference.setInteger("altmanThreadNum", params.altmanThreadNum);
            storePreference.setInteger("lruSizeDenominator", params.lruSizeDenominator);
            storePreference.setBoolean("monitorExternalStorageAvailable", params.monitorExternalStorageAvailable);
            storePreference.setBoolean("monitorMaxTextureSize", params.monitorMaxTextureSize);
            storePreference.setBoolean("monitorAltmanThreadNum", params.monitorAltmanThreadNum);
            storePreference.setInteger("altmanNetworkConnectTimeout", params.altmanNetworkConnectTimeout);
            storePreference.setInteger("altmanNetworkReadTimeout", params.altmanNetworkReadTimeout);
            storePreference.setBoolean("dnsIPv4First", params.dnsIPv4First);
            storePreference.setBoolean("useHttpDns", params.useHttpDns);
            storePreference.setBoolean("useCdnRecovery", params.useCdnRecovery);

            storePreference.setBoolean("staticTunnelDnsIPv4First", params.staticTunnelDnsIPv4First);
            storePreference.setInteger("staticTunnelNetworkConnectTimeout", params.staticTunnelNetworkConnectTimeout);
            storePreference.setInteger("staticTunnelNetworkReadTimeout", params.staticTunnelNetworkReadTimeout);
            storePreference.setInteger("staticTunnelThreadNum", params.staticTunnelThreadNum);
            storePreference.setBoolean("monitorStaticTunnelThreadNum", params.monitorStaticTunnelThreadNum);

            storePreference.setInteger("localLoaderCoreThreadNum", params.localLoaderCoreThreadNum);
            storePreference.setInteger("localLoaderMaxThreadNum", params.localLoaderMaxThreadNum);
        } catch (Exception e) {
            ImageLogger.logErrorWithTag(DynamicConfigHelper.class, "dpimageview_apply_on_next_init", e.getMessage());
        }


    }

    public static void updateConfigId(String newConfigId) {
        configId = newConfigId;
        ImageConfigManager.getInstance().setConfigId(newConfigId);
    }

    @Keep
    static class ApplyOnNextInitParams {
        boolean monitorExternalStorageAvailable = false;
        boolean monitorMaxTextureSize = false;
        int lruSizeDenominator = 32;
        int altmanThreadNum = 4;
        boolean monitorAltmanThreadNum = false;
        int altmanNetworkConnectTimeout = 15 * 1000;
        int altmanNetworkReadTimeout = 15 * 1000;
        boolean dnsIPv4First = false;
        boolean useHttpDns = true;
        boolean useCdnRecovery = true;
        int staticTunnelThreadNum = 16;
        int staticTunnelNetworkConnectTimeout = 15 * 1000;
        int staticTunnelNetworkReadTimeout = 15 * 1000;
        boolean staticTunnelDnsIPv4First = false;
        boolean monitorStaticTunnelThreadNum = false;
        int localLoaderCoreThreadNum = -1;
        int localLoaderMaxThreadNum = -1;
    }

    @Keep
    static class ApplyImmediatelyParams {
        int urlTransformFlag = 4;
        int mtDownloadChannel = 0;
    }

    @Keep
    static class PicMonitorParams {
        int absoluteSizeLimit = 1441;
        int staticImageFileSizeLimit = 300;
        int animatedImageFileSizeLimit = 500;
        int relativeSizeUpperLimitMultiplier = 3;
        String[] noSamplingList = new String[0];
        int mtMonitorSampleRate = 1;
    }


    /**
     * Only the sample rate reaches PicMonitor, and only when it lies in 1..100; a rate of 0 or
     * 150, for example, is skipped and PicMonitor keeps its current rate. The size limits are only
     * read and logged, and noSamplingList is stored in this class.
     */
    public static void applyPicMonitor(String config) {
        try {
            PicMonitorParams params = gson.fromJson(config, PicMonitorParams.class);
            noSamplingList = params.noSamplingList;

            int absoluteSizeLimit = params.absoluteSizeLimit;
            int staticImageFileSizeLimit = params.staticImageFileSizeLimit;
            ImageLogger.logInfo(DynamicConfigHelper.class, "absoluteSizeLimit = " + absoluteSizeLimit + " staticImageFileSizeLimit = " + staticImageFileSizeLimit);

            int animatedImageFileSizeLimit = params.animatedImageFileSizeLimit;
            int relativeSizeUpperLimitMultiplier = params.relativeSizeUpperLimitMultiplier;
            ImageLogger.logInfo(DynamicConfigHelper.class, "animatedImageFileSizeLimit = " + animatedImageFileSizeLimit + " relativeSizeUpperLimitMultiplier = " + relativeSizeUpperLimitMultiplier);

            int rate = params.mtMonitorSampleRate;
            if (rate <= 100 && rate > 0) {
                PicMonitor.getInstance().setSampleRate(params.mtMonitorSampleRate);
            }
        } catch (Exception e) {
            ImageLogger.logErrorWithTag(DynamicConfigHelper.class, "dpimageview_picmonitor", e.getMessage());
        }

    }
}
