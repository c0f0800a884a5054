/*
 * Holds the metadata of one photo file for Gson serialization; all fields are public and mutable,
 * and nothing validates them.
 */
package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

public class PhotoInfo {

    @SerializedName("name")
    public String name;    //文件名
    @SerializedName("size")
    public long size;  //长度
    @SerializedName("modifyTime")
    public long modifyTime;   //修改时间
    @SerializedName("hash")
    public String hash;
    @SerializedName("make")
    public String make;   //制造商
    @SerializedName("model")
    public String model;
    @SerializedName("resolution")
    public String resolution; //分辨率
    @SerializedName("shootTime")
    public long shootTime;
    @SerializedName("aperture")
    public String aperture;
    @SerializedName("exposure")
    public String exposure;
    @SerializedName("focal")
    public String focal;
    @SerializedName("iso")
    public String iso;
}
