package com.meituan.msi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

/**
 * The device's network for the MSI network APIs, as a type code: -2 when it can't be read, -1 when
 * there is no connection, 0 for a connection of another kind, 1 Wi-Fi, 2 to 5 for 2G to 5G.
 */
public final class MsiNetworkUtil {
    private static final String[] NAMES = {"unknown", "wifi", "2g", "3g", "4g", "5g"};

    private MsiNetworkUtil() {
    }

    /** The type code, and with withName the network's name (the Wi-Fi SSID or the mobile APN) when Android gives one. */
    public static Pair<Integer, String> getNetworkTypeAndName(Context context, String token, boolean withName) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return new Pair<>(-1, null);
            }
            String name = withName ? info.getExtraInfo() : null;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return new Pair<>(1, name);
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return new Pair<>(0, name);
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return new Pair<>(2, name);
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return new Pair<>(4, name);
                case TelephonyManager.NETWORK_TYPE_NR:
                    return new Pair<>(5, name);
                default:
                    return new Pair<>(3, name);
            }
        } catch (RuntimeException e) {
            return new Pair<>(-2, null);
        }
    }

    public static String getNetworkTypeName(int networkType) {
        return networkType < 0 ? "none" : networkType < NAMES.length ? NAMES[networkType] : "unknown";
    }

    /** 1 when a VPN carries the active network, 0 when none does, -1 when it can't be read. */
    public static int getVpnState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 1 : 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
