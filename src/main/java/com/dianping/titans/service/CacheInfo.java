/*
 * Captures the response headers and timestamp of one cached resource and derives a validation hash
 * from them; instances are turned into JSON through Util for storage.
 */
package com.dianping.titans.service;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

class CacheInfo {

    @Expose
    @SerializedName("hash")
    String hash;

    @Expose
    @SerializedName("headers")
    final Map<String, String> headers = new HashMap<>();

    @Expose
    @SerializedName("stamp")
    long stamp;

    /**
     * Copies the given headers (null gives an empty map) and picks the hash by case-insensitive
     * header name: the custom hash header first, then ETag, then Last-Modified, else the empty
     * string. For example, headers {ETag: "abc", Last-Modified: "x"} give hash "abc".
     */
    CacheInfo(final Map<String, String> header, long stamp) {
        this.stamp = stamp;
        if (header != null) {
            this.headers.putAll(header);
        }
        String localHash = null;
        String etag = null;
        String lastModified = null;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            final String key = entry.getKey();
            if ("x-titansx-hash".equalsIgnoreCase(key)) {
                localHash = entry.getValue();
            } else if ("etag".equalsIgnoreCase(key)) {
                etag = entry.getValue();
            } else if ("last-modified".equalsIgnoreCase(key)) {
                lastModified = entry.getValue();
            }
        }

        if (!TextUtils.isEmpty(localHash))
            this.hash = localHash;
        else if (!TextUtils.isEmpty(etag))
            this.hash = etag;
        else if (!TextUtils.isEmpty(lastModified))
            this.hash = lastModified;
        else
            this.hash = "";
    }

    @Override
    public String toString() {
        return Util.toJsonString(this);
    }
}
