/*
 * Gson maps the dic_id and use_zstd JSON keys onto these fields.
 */
package com.sankuai.meituan.kernel.net.zstd;

import com.google.gson.annotations.SerializedName;

public class ZstdDictConfig {
    @SerializedName("dic_id")
    long dicId;
    @SerializedName("use_zstd")
    boolean useZstd;
}
