/*
 * Helpers for the operator login dialog: getVersion returns "0", as no shown code assigns version;
 * showOperatorDialog acts only for display type 3 and a LoginActivity; the tracking call logs a
 * fixed event name with the caller's map.
 */
package com.meituan.passport.utils;

import android.content.Context;

import com.meituan.passport.LoginActivity;

import java.util.Map;

public class OperatorLoginHelper {
    private static String version = "0";

    public static String getVersion() {
        return version;
    }

    public static void showOperatorDialog(android.support.v4.app.FragmentActivity activity) {
        if (DisplayTypeUtils.getDisplayType() == 3 && (activity instanceof LoginActivity)) {
            final android.support.v4.app.FragmentActivity fragmentActivity = activity;
            // Runs on the UI thread, immediately if already there.
            fragmentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ServiceLoaderUtils.hideOperatorLoginDialog((LoginActivity) fragmentActivity);
                }
            });
        }
    }

    public static void trackOperatorDialog(Context context, Map<String, String> map) {
        Utils.trackEvent(context, "operator_login_dialog_default", map);
    }
}
