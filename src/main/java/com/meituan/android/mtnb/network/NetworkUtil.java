/*
 * Sorts the device's active connection into integer codes, then turns a code into the lowercase
 * name sent to JavaScript. getNetworkType asks ConnectivityManager for the active network. For a
 * mobile link it also asks TelephonyManager for the radio technology and buckets it into 2G, 3G or
 * 4G. getNetworkTypeName calls getNetworkType and switches on the code it gets.
 */
package com.meituan.android.mtnb.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

final class NetworkUtil {
    /**
     * getNetworkTypeName switches on these exact values, so changing one means changing both
     * methods.
     */
    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_3G = 4;
    public static final int NETWORK_4G = 5;

    /**
     * Returns NETWORK_NONE for a null context, for no active network and for an unavailable one. A
     * type name other than wifi or mobile also leaves NETWORK_NONE.
     */
    static final int getNetworkType(Context context) {
        int netType = NETWORK_NONE;
        if (context == null) {
            return netType;
        }
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            netType = NETWORK_NONE;
        } else {
            if (TextUtils.equals(info.getTypeName().toLowerCase(Locale.ROOT),
                    "wifi")) {
                netType = NETWORK_WIFI;
            } else if (TextUtils.equals(info.getTypeName().toLowerCase(Locale.ROOT),
                    "mobile")) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = mTelephonyManager.getNetworkType();
                // Example: NETWORK_TYPE_HSPAP falls into the 3G cases and gives NETWORK_3G, and
                // NETWORK_TYPE_LTE gives NETWORK_4G.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = NETWORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = NETWORK_4G;
                        break;
                    // The telephony unknown code is kept apart from NETWORK_NONE, so its name
                    // comes out as unknown rather than none.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        netType = NETWORK_UNKNOWN;
                        break;
                    // Any radio type not listed above, including any newer than LTE, is reported
                    // as 3G.
                    default:
                        netType = NETWORK_3G;
                }
            }
        }
        return netType;
    }

    /**
     * Maps each code to its name. NETWORK_NONE and any code the switch does not list both yield
     * none, so the result is never empty or null.
     */
    static final String getNetworkTypeName(Context context) {
        int networkType = getNetworkType(context);
        String typeName = "";
        switch (networkType) {
            case NETWORK_2G:
                typeName = "2g";
                break;
            case NETWORK_3G:
                typeName = "3g";
                break;
            case NETWORK_4G:
                typeName = "4g";
                break;
            case NETWORK_MOBILE:
                typeName = "mobile";
                break;
            case NETWORK_WIFI:
                typeName = "wifi";
                break;
            case NETWORK_UNKNOWN:
                typeName = "unknown";
                break;
            case NETWORK_NONE:
            default:
                typeName = "none";
        }
        return typeName;
    }

}
