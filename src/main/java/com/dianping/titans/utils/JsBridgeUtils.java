package com.dianping.titans.utils;

import android.util.Log;

import com.dianping.titans.js.JsHost;

/**
 * Records the bridge calls a page makes.
 */
public final class JsBridgeUtils {
    private static final String TAG = "knb_bridge";

    private JsBridgeUtils() {
    }

    public static void recordBridgeCall(String method, JsHost host, String pageName, String args, String callbackId) {
        Log.d(TAG, pageName + " " + getPageSource(host) + " calls " + method + "#" + callbackId + " " + args);
    }

    /** The url of the page the call came from, "" without a page. */
    public static String getPageSource(JsHost host) {
        String url = host != null ? host.getUrl() : null;
        return url != null ? url : "";
    }
}
