/*
 * Adds the bridge call details (bridge name, callback id, parameter string and calling source) to
 * the base report fields, each exposed to Gson under its field name.
 */
package com.sankuai.titans.statistics.impl.bridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class BridgeStatistic extends BaseStatistic {

    /**
     * Bridge名称
     */
    @Expose
    @SerializedName("method")
    public String method;

    /**
     * 回调函数名称
     */
    @Expose
    @SerializedName("callbackId")
    public String callbackId;

    /**
     * Bridge入参
     */
    @Expose
    @SerializedName("param")
    public String param;

    /**
     * 调用来源
     */
    @Expose
    @SerializedName("source")
    public String source;
}
