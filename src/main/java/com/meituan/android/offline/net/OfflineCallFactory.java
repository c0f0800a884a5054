/*
 * Supplies one shared raw call factory for the offline network client. It is built lazily over an
 * OkHttp client with 60-second connect, write and read timeouts. Double-checked locking on the
 * volatile field creates it once per process, and the context argument is not used.
 */
package com.meituan.android.offline.net;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public final class OfflineCallFactory {

    private static volatile com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory;

    private OfflineCallFactory() {
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        long timeout = 60;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        client.setConnectTimeout(timeout, timeUnit);
        client.setWriteTimeout(timeout, timeUnit);
        client.setReadTimeout(timeout, timeUnit);
        return client;
    }

    public static com.sankuai.meituan.retrofit2.raw.RawCall.Factory getCallFactory(final Context context) {
        if (callFactory == null) {
            synchronized (OfflineCallFactory.class) {
                if (callFactory == null) {
                    // Later calls reuse this factory and its OkHttp client, so every offline
                    // request shares one connection pool and timeout setting.
                    callFactory = com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory.create(createHttpClient());
                }
            }
        }
        return callFactory;
    }
}
