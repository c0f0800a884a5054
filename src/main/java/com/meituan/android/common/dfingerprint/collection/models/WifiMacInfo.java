package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.a.c_2;

/**
 * wifi ssid bssid info
 */
public class WifiMacInfo {

    @c_2(a = "ssid")
    private final String ssid;

    @c_2(a = "bssid")
    private final String bssid;

    public WifiMacInfo(String ssid, String bssid) {
        // Null inputs become empty strings, so neither final field is ever null.
        this.ssid = ssid == null ? "" : ssid;
        this.bssid = bssid == null ? "" : bssid;
    }

}
