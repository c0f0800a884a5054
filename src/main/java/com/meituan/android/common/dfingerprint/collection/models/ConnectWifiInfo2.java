/*
 * Holds an extended Wi-Fi connection record for Gson: the constructor sets and cleans the core
 * fields, and setters plus addIdentity fill the rest afterwards.
 */
package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 连接的wifi信息2
 */
public class ConnectWifiInfo2 {

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("bssid")
    private String bssid;

    @SerializedName("rssi")
    private int rssi;
    @SerializedName("identity")
    private ArrayList<String> identity = new ArrayList<>();
    /**
     * Serialized under the lowercase key "linkspeed", not the Java field name.
     */
    @SerializedName("linkspeed")
    private int linkSpeed;
    @SerializedName("ipAddr")
    private String ipAddr;
    @SerializedName("dhcp")
    private String dhcp;

    public ConnectWifiInfo2(String ssid, String bssid, int rssi) {
        try {
            // Same cleaning as ConnectWifiInfo: null or any SSID containing "unknown" becomes
            // empty, and the placeholder bssid becomes empty.
            this.ssid = ssid == null || ssid.contains("unknown") ? "" : ssid;
            this.bssid = bssid == null || bssid.equals("02:00:00:00:00:00") ? "" : bssid;
            this.rssi = rssi;
        } catch (Throwable e) {
            this.ssid = "";
            this.bssid = "";
            this.rssi = 0;
        }
    }

    public void addIdentity(String cls) {
        // Appends without checks, so duplicates and null entries are kept in order.
        identity.add(cls);
    }

    public void setLinkSpeed(int s) {
        linkSpeed = s;
    }

    /**
     * ipAddr and dhcp stay null until their setters run, and Gson by default leaves null fields
     * out of the output.
     */
    public void setIpAddr(String s) {
        ipAddr = s;
    }

    public void setDhcp(String s) {
        dhcp = s;
    }
}
