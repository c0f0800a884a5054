// Stand-in for the maker's TTE client SDK, which is not served: the sign-in SDK only starts it
// with a timeout, and nothing here reads from it, so it keeps the settings and does no more.
package com.sankuai.meituan.tte;

import android.content.Context;

public final class TteInitializer {

    private static Context appContext;
    private static long timeoutMillis;

    private TteInitializer() {
    }

    public static void init(Context context, long timeout) {
        appContext = context.getApplicationContext();
        timeoutMillis = timeout;
    }
}
