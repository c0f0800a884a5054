/*
 * Maps the pre-download JSON: "config" holds the per-bundle entries, "presetConfig" the preset
 * entries, "blackList" a list of names, and "openPreDownload" the master switch, which is false
 * when absent. Getters return the lists as parsed, so a missing key gives null.
 */
package com.dianping.titans.offline.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PreDownloadConfig {
    @SerializedName("config")
    @Expose
    private List<BundleConfig> configs;

    @SerializedName("presetConfig")
    @Expose
    public List<PresetConfig> presetConfigs;

    @SerializedName("blackList")
    @Expose
    private List<String> blackList;

    @SerializedName("openPreDownload")
    @Expose
    private boolean openPreDownload;

    public List<String> getBlackList() {
        return blackList;
    }

    public List<BundleConfig> getConfigs() {
        return configs;
    }

    public boolean isOpenPreDownload() {
        return openPreDownload;
    }
}
