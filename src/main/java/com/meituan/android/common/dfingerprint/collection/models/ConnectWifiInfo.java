/*
 * Holds one Wi-Fi connection record for Gson serialization, turning missing or placeholder values
 * into empty strings so the JSON never carries null for ssid or bssid.
 */
package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

/**
 * 连接的wifi信息
 */
public class ConnectWifiInfo {

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("bssid")
    private String bssid;

    @SerializedName("rssi")
    private int rssi;

    public ConnectWifiInfo(String ssid, String bssid, int rssi) {
        try {
            // Any SSID that contains "unknown" anywhere, not only an exact match, is stored as
            // empty.
            this.ssid = ssid == null || ssid.contains("unknown") ? "" : ssid;
            // The fixed address 02:00:00:00:00:00 is treated as absent, the same as null.
            this.bssid = bssid == null || bssid.equals("02:00:00:00:00:00") ? "" : bssid;
            this.rssi = rssi;
        } catch (Throwable e) {
            this.ssid = "";
            this.bssid = "";
            this.rssi = 0;
        }
    }
}
