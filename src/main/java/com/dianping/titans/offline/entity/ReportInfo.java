/*
 * Wraps the list of ReportItem entries found under the JSON key "report".
 */
package com.dianping.titans.offline.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上报信息
 */

public class ReportInfo {
    @SerializedName("report")
    @Expose
    public List<ReportItem> reports;
}
