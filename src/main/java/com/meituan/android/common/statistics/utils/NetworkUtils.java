/*
 * Looks up the device's Wi-Fi MAC address and the connected access point's BSSID. mac first scans
 * the network interfaces for wlan0 and formats its hardware address. Only on API levels below 23,
 * and only when that scan gives nothing, does it fall back to WifiManager, and it never returns
 * null. getBSSID returns "unknown" when no BSSID can be read.
 */
package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {


    public static String mac(Context context) {
        String mac = macCompatibility(context);
        // An empty result from the interface scan triggers the fallback, including a wlan0 with no
        // hardware address.
        if (TextUtils.isEmpty(mac)) {
            if (Build.VERSION.SDK_INT < 23) {
                mac = macMarshmallowEarlier(context);
            }
        }
        return mac == null ? "" : mac;
    }


    private static String macCompatibility(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Bytes are masked to unsigned values and zero-padded to two digits, so
                        // 02 0a ff prints as 02:0a:ff.
                        res1.append(String.format("%02x", b & 0xFF));
                        res1.append(":");
                    }

                    // Removes the trailing colon left by the loop; an empty address array leaves
                    // nothing to remove, so the result is an empty string.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();

                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        // Reached when no interface is named wlan0 or when the enumeration throws.
        return "";
    }


    private static String macMarshmallowEarlier(Context context) {
        String value = "";
        try {
            WifiManager wifiManager = (WifiManager)
                    context.getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing service, is logged and leaves the empty default.
            value = wifiManager.getConnectionInfo().getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getBSSID(Context context) {
        String bssid = "unknown";
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // An empty BSSID keeps the "unknown" default rather than becoming an empty
                    // string.
                    if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
                        bssid = wifiInfo.getBSSID();
                    }

                }

            } catch (Throwable e) {
              LogUtil.e("statistics", "AppUtil - getAPN:" + e.getMessage(), e);
            }
            return bssid == null ? "" : bssid;
        }
        return bssid;
    }
}
