/*
 * Reads the stored bundle-update environment setting, which defaults to "product", and derives
 * from it a path prefix and the base URL for update requests. getBaseUrl sends "product" and any
 * unknown value to the production host, "test" to the test host, and "localServer" to an http URL
 * built from the debug server host.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.ConfigStorage;
import com.meituan.android.mrn.debug.interfaces.DebugConfig;

import java.util.Locale;

/**
 * Bundle更新接口Host、环境
 * 为空则使用线上环境
 */
public class EngineEnvironment {

    public static boolean isProductEnvironment(Context context) {
        // Calling equals on the stored value rather than on the literal assumes ConfigStorage
        // never returns null here.
        return getEnvironment(context).equals("product");
    }

    public static String getEnvironment(Context context) {
        return ConfigStorage.getString(context, "mrn-mrn_check_update_environment", "product");
    }

    public static String getPathPrefix(Context context) {
        // Reads the same key with the same default as getEnvironment, so both methods see the same
        // value.
        String environment = ConfigStorage.getString(context, "mrn-mrn_check_update_environment", "product");
        switch (environment) {
            case "test":
                return "test/";
            case "product":
            default:
                return "";
        }
    }

    public static String getBaseUrl(Context context) {
        String baseUrl;
        switch (EngineEnvironment.getEnvironment(context)) {
            case "product":
                baseUrl = "https://dd.example/";
                break;
            case "test":
                baseUrl = "https://ddapi.fe.test.example/";
                break;
            case "localServer":
                // Can yield null when no debug host is set, so callers of getBaseUrl must handle a
                // null URL.
                baseUrl = formatHostUrl(DebugConfig.getInstance().getServerHost());
                break;
            default:
                baseUrl = "https://dd.example/";
        }

        return baseUrl;
    }

    private static String formatHostUrl(String hostStr) {
        if (TextUtils.isEmpty(hostStr)) {
            return null;
        }
        return String.format(Locale.US, "http://%s/", hostStr);
    }
}
