/*
 * Provides one shared OkHttp client per process. The client is built lazily on the first getClient
 * call, with its own dispatcher and 10-second connect, read and write timeouts.
 */
package com.meituan.msi.util.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * 统一管理 HttpClient
 */
public class HttpClientManager {

    private static final HttpClientManager instance = new HttpClientManager();

    private OkHttpClient client;

    private Dispatcher dispatcher;

    private HttpClientManager() {
    }

    /**
     * Built once under the instance lock and reused. It allows up to 20 concurrent requests
     * overall and 20 per host.
     */
    private synchronized Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(20);
            dispatcher.setMaxRequestsPerHost(20);
        }
        return dispatcher;
    }

    public static HttpClientManager getInstance() {
        return instance;
    }

    /**
     * Timeouts are in milliseconds, so 10 * 1000 is 10 seconds.
     */
    private final long connectTimeout = 10 * 1000;

    private final long readTimeout = 10 * 1000;

    private final long writeTimeout = 10 * 1000;

    private final long callTimeout = 10 * 1000;

    /**
     * Synchronized so that concurrent first calls build only one client. Every later call returns
     * that same instance.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    //自定义分发器
                    .dispatcher(getDispatcher())
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
