/*
 * Keeps the application context and host configuration in static fields so code anywhere in the
 * process can reach them; init must run first, since both getters return null until then.
 */
package com.sankuai.meituan.multiprocess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

public class GlobalHolder {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static HostConfig context;

    /**
     * Called by the host app once, before the process-wide helpers run.
     */
    public static void init(@NonNull Context context, @NonNull HostConfig config) {
        // Stores the application context rather than the passed one, so a passed-in Activity is
        // not held by the static field.
        appContext = context.getApplicationContext();
        GlobalHolder.context = config;
    }

    public static Context getContext(){
        return appContext;
    }

    @NonNull
    public static HostConfig getConfig(){
        return context;
    }

}
