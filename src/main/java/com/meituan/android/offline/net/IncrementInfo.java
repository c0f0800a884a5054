/*
 * Gson model of one incremental package version: its bzip2 and gzip sizes and its md5, with
 * snake_case JSON names mapped by SerializedName.
 */
package com.meituan.android.offline.net;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IncrementInfo {
    @SerializedName("bzip2_size")
    public int bzip2Size;
    @SerializedName("gzip_size")
    public int gzipSize;
    public String md5;
}
