/*
 * Holds a process-wide context in a volatile static field, which EPassportSdkManager falls back on
 * when it has none of its own.
 */
package com.meituan.epassport.base;

import android.content.Context;

public class AppContextHolder {

    private static volatile Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

}
