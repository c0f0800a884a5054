/*
 * Holds one performance report: Gson writes the exposed fields under the names given, and the mark
 * methods set the record kind. Every setter and marker returns the same instance, so
 * PageLoadTracker builds a record in one chain and marks it last.
 */
package com.sankuai.titans.statistics.impl.performance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

/**
 * Fields never set stay 0 or null; page-load records fill only titansInited, titansVersion,
 * netLoad and kernel.
 */
class PerformanceRecord extends BaseStatistic {

    @Expose
    @SerializedName("globalInitTime")
    public long globalInitTime;
    @Expose
    @SerializedName("nativeCreateTime")
    public long nativeCreateTime;
    @Expose
    @SerializedName("webViewCreateTime")
    public long webViewCreateTime;
    @Expose
    @SerializedName("webViewEnvInitTime")
    public long webViewEnvInitTime;
    /**
     * May hold a negative status code from PageLoadTracker instead of milliseconds.
     */
    @Expose
    @SerializedName("netLoad")
    public long netLoad;
    @Expose
    @SerializedName("handleUrlTime")
    public long handleUrlTime;
    @Expose
    @SerializedName("titansVersion")
    public String titansVersion;
    /**
     * Written as isTitansInited, not under the field name.
     */
    @Expose
    @SerializedName("isTitansInited")
    public int titansInited;
    @Expose
    @SerializedName("kernel")
    public String kernel;

    /**
     * Each marker sets a fixed pair of type label and code, and the five pairs are distinct.
     */
    PerformanceRecord markFullPageLoad() {
        this.type = "FullPageLoad";
        this.code = "22020";
        return this;
    }

    PerformanceRecord markNativeLoad() {
        this.type = "NativeLoadTime";
        this.code = "22000";
        return this;
    }

    PerformanceRecord markPageLoad() {
        this.type = "PageLoad";
        this.code = "22010";
        return this;
    }

    PerformanceRecord markFullPageLoadFsp() {
        this.type = "FullPageLoadFSP";
        this.code = "22040";
        return this;
    }

    PerformanceRecord markPageLoadFsp() {
        this.type = "PageLoadFSP";
        this.code = "22030";
        return this;
    }

    PerformanceRecord setGlobalInitTime(long globalInitTime) {
        this.globalInitTime = globalInitTime;
        return this;
    }

    PerformanceRecord setHandleUrlTime(long handleUrlTime) {
        this.handleUrlTime = handleUrlTime;
        return this;
    }

    PerformanceRecord setTitansInited(int titansInited) {
        this.titansInited = titansInited;
        return this;
    }

    PerformanceRecord setKernel(String kernel) {
        this.kernel = kernel;
        return this;
    }

    PerformanceRecord setNativeCreateTime(long nativeCreateTime) {
        this.nativeCreateTime = nativeCreateTime;
        return this;
    }

    PerformanceRecord setNetLoad(long netLoad) {
        this.netLoad = netLoad;
        return this;
    }

    PerformanceRecord setTitansVersion(String titansVersion) {
        this.titansVersion = titansVersion;
        return this;
    }

    PerformanceRecord setWebViewCreateTime(long webViewCreateTime) {
        this.webViewCreateTime = webViewCreateTime;
        return this;
    }

    PerformanceRecord setWebViewEnvInitTime(long webViewEnvInitTime) {
        this.webViewEnvInitTime = webViewEnvInitTime;
        return this;
    }
}
