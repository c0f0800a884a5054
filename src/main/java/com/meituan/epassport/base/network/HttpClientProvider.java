/*
 * Lazily builds one process-wide NetworkCallFactory that can send Retrofit calls through either
 * OkHttp or the NV network service. Both clients are created together on the first getCallFactory
 * call. EPassportSdkManager must already supply a context and a debug flag by then.
 */
package com.meituan.epassport.base.network;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.meituan.epassport.base.EPassportSdkManager;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    private HttpClientProvider() {
    }

    /**
     * Volatile for the double-checked locking in getCallFactory.
     */
    private static volatile NetworkCallFactory callFactory;

    private static NVDefaultNetworkService createNetworkService() {
        // Mocking in the NV service is switched on only when EPassportSdkManager reports debug.
        NVDefaultNetworkService networkService = new NVDefaultNetworkService.Builder(EPassportSdkManager.getContext())
                .enableMock(EPassportSdkManager.isDebug())
                .build();
        return networkService;
    }

    private static OkHttpClient createOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        // A call gets up to 60 seconds to connect and up to 60 seconds for each read.
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        return client;
    }

    public static NetworkCallFactory getCallFactory() {
        if (callFactory == null) {
            synchronized (HttpClientProvider.class) {
                if (callFactory == null) {
                    callFactory = NetworkCallFactory.create(createOkHttpClient(), createNetworkService());
                }
            }
        }
        return callFactory;
    }
}
