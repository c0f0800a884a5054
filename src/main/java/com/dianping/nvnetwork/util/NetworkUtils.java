package com.dianping.nvnetwork.util;

import android.content.Context;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        return NetworkInfoHelper.isNetworkConnected(context);
    }
}
