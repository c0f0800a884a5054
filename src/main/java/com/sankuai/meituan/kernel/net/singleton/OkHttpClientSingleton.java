/*
 * Exposes one shared OkHttpClientFactory whose methods delegate to OkHttpClients:
 * createOkHttpClient goes to createClient, and createOkHttpClientByKey goes to getClientByKey.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.sankuai.meituan.kernel.net.NetOptions;

import okhttp3.OkHttpClient;

public class OkHttpClientSingleton
{
    public static OkHttpClientFactory getInstance() {
        return OkHttpClientHolder.instance;
    }

    private static class OkHttpClientHolder
    {
        /**
         * Built once by the JVM when OkHttpClientHolder is first touched from getInstance(), so
         * all callers share this factory.
         */
        private static OkHttpClientFactory instance = createInstance();

        private static OkHttpClientFactory createInstance() {
            return new OkHttpClientFactory() {
                @Override
                public OkHttpClient createOkHttpClient(NetOptions netOptions) {
                    return OkHttpClients.createClient(netOptions);
                }

                @Override
                public OkHttpClient createOkHttpClientByKey(String key) {
                    return OkHttpClients.getClientByKey(key);
                }
            };
        }
    }
}
