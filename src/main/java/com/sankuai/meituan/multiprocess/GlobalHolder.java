package com.sankuai.meituan.multiprocess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Process-wide static holders for the application context and the host config.
 */
public class GlobalHolder {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static HostConfig context;

    public static Context getContext(){
        return appContext;
    }

    /**
     * Logger and MetricsData call methods on this value directly, so it must be set before they
     * run.
     */
    @NonNull
    public static HostConfig getConfig(){
        return context;
    }

}
