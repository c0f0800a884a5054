package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * 文件hash信息
 */
public class HashInfoWithNumber {

    @c_2(a = "hashInfo")
    public final List<HashInfo> hashInfo;

    @c_2(a = "number")
    public final int number;

    /**
     * number is set independently and need not equal hashInfo.size().
     */
    public HashInfoWithNumber(List<HashInfo> hashInfo, int number) {
        this.hashInfo = hashInfo;
        this.number = number;
    }
}
