/*
 * Gson model of one offline package in the config: its name, pid, md5 and size, its categories,
 * and the incremental versions described by IncrementInfo.
 */
package com.meituan.android.offline.net;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnitConfig {
    @SerializedName("category")
    public List<String> category;

    /**
     * Each IncrementInfo here gives the compressed sizes and md5 of one incremental version of
     * this package.
     */
    @SerializedName("inc_versions")
    public List<IncrementInfo> increments;

    @SerializedName("name")
    public String unitName;

    public String md5;
    public String pid;
    public int size;
}
