package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.a.c_2;

/**
 * 连接的wifi信息
 */
public class ConnectWifiInfo {

    @c_2(a = "ssid")
    private String ssid;

    @c_2(a = "bssid")
    private String bssid;

    @c_2(a = "rssi")
    private int rssi;

    public ConnectWifiInfo(String ssid, String bssid, int rssi) {
        try {
            // Null, any SSID containing "unknown", and the BSSID 02:00:00:00:00:00 are all stored
            // as empty strings.
            this.ssid = ssid == null || ssid.contains("unknown") ? "" : ssid;
            this.bssid = bssid == null || bssid.equals("02:00:00:00:00:00") ? "" : bssid;
            this.rssi = rssi;
        } catch (Throwable e) {
            this.ssid = "";
            this.bssid = "";
            this.rssi = 0;
        }
    }
}
