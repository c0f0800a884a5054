package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

/**
 * One file's hash and its modification time in seconds.
 */
public class HashInfo {

    @SerializedName("hash")
    public final String hash;

    @SerializedName("modifyTime")
    public final long modifyTime;

    public HashInfo(String hash, long modifyTime) {
        this.hash = hash;
        this.modifyTime = modifyTime;
    }
}
