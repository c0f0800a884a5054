/*
 * Lazily creates one shared call factory for the share requests. Double-checked locking on the
 * volatile field means concurrent first callers build it only once.
 */
package com.sankuai.android.share.request;

import android.content.Context;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class ShareClientProvider {
    private static volatile RawCall.CallFactory client = null;

    public static RawCall.CallFactory getClient(Context context) {
        if (client == null) {
            synchronized (ShareClientProvider.class) {
                if (client == null) {
                    client = CallFactorySingleton.getCallFactory("oknv");
                }
            }
        }
        return client;
    }
}
