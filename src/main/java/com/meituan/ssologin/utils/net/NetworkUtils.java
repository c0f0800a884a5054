/*
 * Reports whether the device has a connected active network. A null context returns false without
 * touching the system service. If the ConnectivityManager lookup throws, the result is also false,
 * as it is when there is no active network.
 */
package com.meituan.ssologin.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        try {
            // The exception is swallowed on purpose: networkInfo stays null, so the return line
            // reports no connection instead of crashing the caller.
            networkInfo = connectManager.getActiveNetworkInfo();
        }catch (Exception e){
        }

        return networkInfo != null && networkInfo.isConnected();
    }

}
