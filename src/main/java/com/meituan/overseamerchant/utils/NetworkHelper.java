/*
 * Reports the active network as a descriptive name, a numeric generation code or a short label.
 * The connectivity and telephony system services are fetched lazily and kept in fields.
 * getNetworkTypeName builds on getNetworkType, and each query method turns a missing service, no
 * active network or an exception into an unknown result rather than throwing.
 */
package com.meituan.overseamerchant.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dianping.util.Log;

public class NetworkHelper {

    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * On failure the error is logged and null returned; the field stays null, so the lookup is
     * retried on the next call.
     */
    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception exception) {
                Log.e("network", "cannot get connectivity manager, maybe the permission is missing in AndroidManifest.xml?", exception);
            }
        }
        return connectivityManager;
    }

    /**
     * Same lazy lookup and retry-on-failure rule as getConnectivityManager.
     */
    private TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception exception) {
                Log.e("network", "cannot get telephony manager, maybe the permission is missing in AndroidManifest.xml?", exception);
            }
        }
        return telephonyManager;
    }

    /**
     * Mobile gives "mobile(subtype,extra)", where string joining turns a missing part into the
     * text null; Wi-Fi gives "wifi" and any other type its type name. No service, no active
     * network or an exception gives "unknown".
     */
    public String getNetworkName() {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager != null) {
                NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                if (networkinfo != null) {
                    int type = networkinfo.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_MOBILE://移动网络
                            return "mobile(" + networkinfo.getSubtypeName() + "," + networkinfo.getExtraInfo() + ")";
                        case ConnectivityManager.TYPE_WIFI://WIFI网络
                            return "wifi";
                        default:
                            return networkinfo.getTypeName();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return "unknown";
    }

    /**
     * 获取网络类型
     *
     * @return 0:未知 1:wifi网络 2:2g网络 3:3g网络 4:4g网络
     */
    public int getNetworkType() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return 0;
        }
        try {
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            if (networkinfo == null) {
                return 0;
            }
            int type = networkinfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                // If the telephony manager lookup failed, calling it here throws and the catch
                // below returns 0.
                switch (getTelephonyManager().getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;
                    // Case order does not matter in a switch; UNKNOWN and every subtype not listed
                    // map to 0.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return 0;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return 3;
                }
            }

            // Reached only for non-mobile types, since every mobile case returns inside the
            // switch; types other than Wi-Fi, such as Ethernet, end at 0.
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return 0;
    }

    /**
     * 网络类型 : wifi 2g 3g 4g
     */
    public String getNetworkTypeName() {
        // Maps the codes to labels, e.g. an LTE mobile connection gives 4 and so "4g", while a
        // failure anywhere gives 0 and so "unknown".
        switch (getNetworkType()) {
            case 4:
                return "4g";
            case 3:
                return "3g";
            case 2:
                return "2g";
            case 1:
                return "wifi";
            case 0:
                return "unknown";
            default:
                return "";
        }
    }

}
