/*
 * Per-request options with defaults: logging and gzip off, configureClient does nothing, and
 * getInterceptors gives null; each subclass must supply isHttps.
 */
package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

public abstract class NetOptions {

    public boolean isLogEnabled() {
        return false;
    }

    public boolean isGzip() {
        return false;
    }

    public abstract boolean isHttps();

    public void configureClient(@NonNull OkHttpClient.Builder builder) {
    }

    public Object[] getInterceptors() {
        return null;
    }
}
