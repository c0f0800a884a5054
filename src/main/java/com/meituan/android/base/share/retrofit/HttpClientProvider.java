/*
 * Caches the call factory obtained under the key "oknv". After the first successful lookup, every
 * call returns the same object, and the context argument plays no part.
 */
package com.meituan.android.base.share.retrofit;

import android.content.Context;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * lazily create a shared http client
 */
public class HttpClientProvider {

    /**
     * Volatile so the double-checked locking publishes the cached factory safely across threads.
     */
    private static volatile RawCall.CallFactory httpClient;

    public static RawCall.CallFactory createHttpClient(Context context) {
        if (httpClient == null) {
            synchronized (HttpClientProvider.class) {
                if (httpClient == null) {
                    httpClient = CallFactorySingleton.getCallFactory("oknv");
                }
            }
        }
        return httpClient;
    }

}
