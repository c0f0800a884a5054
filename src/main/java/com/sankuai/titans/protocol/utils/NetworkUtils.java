/*
 * Classifies the current connection as none, wifi or a mobile generation, and turns that class
 * into a short label. getNetworkType reads the active network from ConnectivityManager. For mobile
 * links it asks the privacy wrapper's telephony manager, created for the given business id, for
 * the radio type. getNetworkTypeName maps the result to a string.
 */
package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.Locale;

public class NetworkUtils {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_2G = 3;
	public static final int TYPE_3G = 4;
	public static final int TYPE_4G = 5;
	public static final int TYPE_5G = 6;
	/**
	 * Returned for failures and for types that cannot be classified.
	 */
	public static final int TYPE_ERROR = -1;

    /**
     * @return 网络状态，见：{@link #TYPE_NONE}、{@link #TYPE_WIFI}、{@link #TYPE_MOBILE}、{@link #TYPE_2G}、
     * {@link #TYPE_3G}、{@link #TYPE_4G}、{@link #TYPE_5G}、{@link #TYPE_ERROR}
     */
    public static int getNetworkType(Context context, String bizId) {
        try {
            // Any throwable, such as a null context or a denied permission, is caught below and
            // becomes TYPE_ERROR.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // The type name is lowercased with Locale.ROOT, so "WIFI" compares equal whatever
                // the device language is.
                if (TextUtils.equals(info.getTypeName().toLowerCase(Locale.ROOT), "wifi")) {
                    return TYPE_WIFI;
                }
                if (TextUtils.equals(info.getTypeName().toLowerCase(Locale.ROOT), "mobile")) {
                    // If the wrapper returns null, the result is TYPE_ERROR rather than a guess.
                    MtTelephonyManager telephonyManager = Privacy.createTelephonyManager(context, bizId);
                    if (telephonyManager == null) {
                        return TYPE_ERROR;
                    }
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            return TYPE_ERROR;
                        case TelephonyManager.NETWORK_TYPE_GPRS: // 1 ~ 20 kbps
                        case TelephonyManager.NETWORK_TYPE_EDGE: // 11 ~ 100 kbps
                        case TelephonyManager.NETWORK_TYPE_CDMA: // 14 ~ 64 kbps
                        case TelephonyManager.NETWORK_TYPE_1xRTT: // 50 ~ 100 kbps
                        case TelephonyManager.NETWORK_TYPE_IDEN: // 25 kbps
                            return TYPE_2G;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                            return TYPE_4G;
                        case TelephonyManager.NETWORK_TYPE_NR: // 5G
                            return TYPE_5G;
                        case TelephonyManager.NETWORK_TYPE_HSPAP: // 10+ Mbps
                        case TelephonyManager.NETWORK_TYPE_HSDPA: // 2 ~ 14 Mbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 400 ~ 1000 kbps
                        case TelephonyManager.NETWORK_TYPE_HSUPA: // 1 ~ 23 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPA: // 700 ~ 1700 kbps
                        case TelephonyManager.NETWORK_TYPE_EHRPD: // 1 ~ 2 Mbps
                        case TelephonyManager.NETWORK_TYPE_UMTS: // 400 ~ 7000 kbps
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:  // 400 ~ 1000kbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // 5+ Mbps
                        // The default shares the 3G branch, so any radio code not listed here,
                        // including codes from newer platform levels, counts as 3G.
                        default:
                            return TYPE_3G;
                    }
                }
            } else {
                return TYPE_NONE;
            }
        } catch (Throwable e) {
            return TYPE_ERROR;
        }

        // An available network whose type name is neither wifi nor mobile, such as ethernet,
        // leaves the if block and ends here as TYPE_ERROR.
        return TYPE_ERROR;
    }

    public static String getNetworkTypeName(final Context context, String bizId) {
        String netType;
        // getApplicationContext is called outside getNetworkType's try block, so a null context
        // throws here instead of giving "unknown".
        switch (getNetworkType(context.getApplicationContext(), bizId)) {
            case NetworkUtils.TYPE_NONE:
                netType = "none";
                break;
            case NetworkUtils.TYPE_WIFI:
                netType = "wifi";
                break;
            case NetworkUtils.TYPE_MOBILE:
                netType = "mobile";
                break;
            case NetworkUtils.TYPE_2G:
            case NetworkUtils.TYPE_3G:
                // 2G and 3G share one label, so this method cannot tell them apart.
                netType = "LowG";
                break;
            case NetworkUtils.TYPE_4G:
                netType = "4g";
                break;
            case TYPE_5G:
                netType = "5g";
                break;
            default:
                // TYPE_ERROR and any other value fall here.
                netType = "unknown";
                break;
        }
        return netType;
    }

}
