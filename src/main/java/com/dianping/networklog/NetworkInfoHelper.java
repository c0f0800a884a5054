/*
 * Classifies the device's active connection as "wifi", "2g", "3g", "4g" or "unknown".
 * getNetworkType reads the ConnectivityManager connection type and, for mobile data, the
 * TelephonyManager sub-type, and getNetworkTypeName turns the resulting int into its label. Both
 * system services are fetched lazily and cached per instance. The static isNetworkConnected works
 * only from the context it is given and does not touch the cached services.
 */
package com.dianping.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 获取网络状态操作类
 */
public class NetworkInfoHelper {
    /**
     * Integer codes 0–4 used internally by getNetworkType; getNetworkTypeName maps each one to its
     * lowercase label.
     */
    public final static int NETWORK_TYPE_UNKNOWN = 0;
    public final static int NETWORK_TYPE_WIFI = 1;
    public final static int NETWORK_TYPE_2G = 2;
    public final static int NETWORK_TYPE_3G = 3;
    public final static int NETWORK_TYPE_4G = 4;
    private final static String NETWORK_TYPE_UNKNOWN_STR = "unknown";
    private final static String NETWORK_TYPE_WIFI_STR = "wifi";
    private final static String NETWORK_TYPE_2G_STR = "2g";
    private final static String NETWORK_TYPE_3G_STR = "3g";
    private final static String NETWORK_TYPE_4G_STR = "4g";
    /**
     * Must be non-null for the service lookups; a null context makes getSystemService throw, the
     * empty catch swallows it, and the helper reports unknown.
     */
    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager teleManager;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    private int getNetworkType() {
        // rtn starts as unknown and changes only on a recognised case; any exception thrown inside
        // the try, such as a null TelephonyManager, returns unknown.
        int rtn = NETWORK_TYPE_UNKNOWN;
        try {
            ConnectivityManager cmanager = connectivityManager();
            if (cmanager != null) {
                NetworkInfo networkInfo = cmanager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Connection types other than wifi and mobile, such as ethernet, match no case
                    // and report unknown.
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            rtn = NETWORK_TYPE_WIFI;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            TelephonyManager tmanager = telephonyManager();
                            // Mobile sub-types not listed here, such as NETWORK_TYPE_NR or
                            // NETWORK_TYPE_UNKNOWN, leave rtn as unknown.
                            switch (tmanager.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    rtn = NETWORK_TYPE_2G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    rtn = NETWORK_TYPE_3G;
                                    break;
                                // LTE is the only sub-type mapped to 4G.
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    rtn = NETWORK_TYPE_4G;
                                    break;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public String getNetworkTypeName() {
        int type = getNetworkType();
        String typeName = "";
        // Every value getNetworkType can return has a case here, so the "" initial value is always
        // replaced.
        switch (type) {
            case NETWORK_TYPE_UNKNOWN:
                typeName = NETWORK_TYPE_UNKNOWN_STR;
                break;
            case NETWORK_TYPE_WIFI:
                typeName = NETWORK_TYPE_WIFI_STR;
                break;
            case NETWORK_TYPE_2G:
                typeName = NETWORK_TYPE_2G_STR;
                break;
            case NETWORK_TYPE_3G:
                typeName = NETWORK_TYPE_3G_STR;
                break;
            case NETWORK_TYPE_4G:
                typeName = NETWORK_TYPE_4G_STR;
                break;
        }
        return typeName;

    }
    /**
     * @return true if network connected, otherwise false
     */
    public static boolean isNetworkConnected(Context context) {
        // Reports availability via isAvailable on the active network; a null context, no active
        // network or any exception gives false.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cmanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cmanager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            return networkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected ConnectivityManager connectivityManager() {
        // Caches the service on first success; if the lookup throws, the field stays null and the
        // next call tries again.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {

            }
        }
        return connectivityManager;
    }

    protected TelephonyManager telephonyManager() {
        // Same lazy caching as connectivityManager; a failed lookup returns null and is retried on
        // the next call.
        if (teleManager == null) {
            try {
                teleManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {

            }
        }
        return teleManager;
    }
}
