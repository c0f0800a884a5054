/*
 * Holds an immutable SSID and BSSID pair for Gson, with null inputs replaced by empty strings.
 */
package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

/**
 * wifi ssid bssid info
 */
public class WifiMacInfo {

    @SerializedName("ssid")
    private final String ssid;

    @SerializedName("bssid")
    private final String bssid;

    public WifiMacInfo(String ssid, String bssid) {
        // Because null becomes an empty string, both JSON keys are present in the output.
        this.ssid = ssid == null ? "" : ssid;
        this.bssid = bssid == null ? "" : bssid;
    }

}
