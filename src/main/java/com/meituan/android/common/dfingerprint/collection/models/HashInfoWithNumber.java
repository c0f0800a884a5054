/*
 * Pairs a list of hash entries with a count for Gson output; as built in AudioHashUtils, number is
 * the total match count and can exceed the list size.
 */
package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文件hash信息
 */
public class HashInfoWithNumber {

    @SerializedName("hashInfo")
    public final List<HashInfo> hashInfo;

    @SerializedName("number")
    public final int number;

    public HashInfoWithNumber(List<HashInfo> hashInfo, int number) {
        this.hashInfo = hashInfo;
        this.number = number;
    }
}
