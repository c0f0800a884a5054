package com.dianping.picasso;

import android.content.Context;

/**
 * Where Picasso pages come from: the app context, the host that serves page scripts, and whether
 * the debug tools are on.
 */
public class PicassoManager {
    private static Context context;
    private static String host;
    private static boolean debug;

    public static void setPicassoEnvironment(Context context, String host, boolean debug) {
        PicassoManager.context = context.getApplicationContext();
        PicassoManager.host = host;
        PicassoManager.debug = debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }
}
