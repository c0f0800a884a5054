// Stand-in for the SDK's application-context singleton; bound when the network factory starts.
package com.meituan.android.singleton;

import android.content.Context;

public final class ContextSingleton {
    private static volatile Context instance;

    private ContextSingleton() {
    }

    public static void bindInstance(Context context) {
        instance = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getInstance() {
        return instance;
    }
}
