/*
 * Contract for obtaining OkHttpClient instances, either built from NetOptions or looked up by a
 * string key.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.sankuai.meituan.kernel.net.NetOptions;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory
{
    OkHttpClient createOkHttpClient(NetOptions options);

    OkHttpClient createOkHttpClientByKey(String key);
}
