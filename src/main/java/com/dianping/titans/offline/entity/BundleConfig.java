/*
 * Holds one bundle's settings parsed from JSON by the @SerializedName keys, plus a local path and
 * an error callback that are set later through setters. Field initializers give the defaults, so a
 * JSON entry without "switcher" stays enabled and one without "isPreDownload" stays false.
 */
package com.dianping.titans.offline.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目Bundle配置
 */

public class BundleConfig {
    @Expose
    @SerializedName("bundleName")
    private String bundleName;
    @Expose
    @SerializedName("group")
    private String group;
    @Expose
    @SerializedName("channels")
    private List<String> channels;
    /**
     * Gson builds this class through its implicit no-arg constructor, so this initializer runs and
     * an absent key leaves the bundle switched on.
     */
    @Expose
    @SerializedName("switcher")
    private boolean switcher = true;
    @Expose
    @SerializedName("scope")
    private String scope;
    @Expose
    @SerializedName("isPreDownload")
    private boolean isPreDownload;
    ErrorCallback callback;
    private String localPath;

    public String getBundleName() {
        return bundleName;
    }

    /**
     * Mutates and returns the stored list itself: a null or empty list becomes a list holding only
     * "index", so callers always get at least one channel, and any change they make to the
     * returned list changes this config.
     */
    public List<String> getChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (channels.size() == 0) {
            channels.add("index");
        }
        return channels;
    }

    public String getGroup() {
        return group;
    }

    public ErrorCallback getCallback() {
        return callback;
    }

    public String getScope() {
        return scope;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isPreDownload() {
        return isPreDownload;
    }

    public boolean isSwitcher() {
        return switcher;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 错误分发回调
     */
    public interface ErrorCallback {
        void onError(BundleConfig config, Throwable e);
    }
}
