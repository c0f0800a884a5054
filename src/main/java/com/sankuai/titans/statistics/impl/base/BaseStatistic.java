/*
 * Common report fields that every entity extends: type label, statistics code as a string,
 * millisecond record time and message, each exposed to Gson under its own name.
 */
package com.sankuai.titans.statistics.impl.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseStatistic {
    @Expose
    @SerializedName("type")
    public String type;  //上报类型
    @Expose
    @SerializedName("code")
    public String code;  //统计所使用的code
    @Expose
    @SerializedName("recordTime")
    public long recordTime;  //记录时间
    @Expose
    @SerializedName("message")
    public String message; //错误信息
}
