package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.a.c_2;

/**
 * Plain public-field holder with no validation. Any field left unset keeps its Java default: 0 for
 * longs, null for strings.
 */
public class PhotoInfo {

    @c_2(a = "name")
    public String name;    //文件名
    @c_2(a = "size")
    public long size;  //长度
    @c_2(a = "modifyTime")
    public long modifyTime;   //修改时间
    @c_2(a = "hash")
    public String hash;
    @c_2(a = "make")
    public String make;   //制造商
    @c_2(a = "model")
    public String model;
    @c_2(a = "resolution")
    public String resolution; //分辨率
    @c_2(a = "shootTime")
    public long shootTime;
    @c_2(a = "aperture")
    public String aperture;
    @c_2(a = "exposure")
    public String exposure;
    @c_2(a = "focal")
    public String focal;
    @c_2(a = "iso")
    public String iso;
}
