package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.a.c_2;

import java.util.ArrayList;

/**
 * 连接的wifi信息2
 */
public class ConnectWifiInfo2 {

    @c_2(a = "ssid")
    private String ssid;

    @c_2(a = "bssid")
    private String bssid;

    @c_2(a = "rssi")
    private int rssi;
    @c_2(a = "identity")
    private ArrayList<String> identity = new ArrayList<>();
    @c_2(a = "linkspeed")
    private int linkSpeed;
    @c_2(a = "ipAddr")
    private String ipAddr;
    @c_2(a = "dhcp")
    private String dhcp;

    /**
     * Only ssid, bssid and rssi are set here. linkSpeed stays 0, and ipAddr and dhcp stay null
     * until their setters run.
     */
    public ConnectWifiInfo2(String ssid, String bssid, int rssi) {
        try {
            // This is the same normalisation as ConnectWifiInfo: null, SSIDs containing "unknown"
            // and 02:00:00:00:00:00 become empty.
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
        // Appends as given, with no duplicate or null check.
        identity.add(cls);
    }

    public void setLinkSpeed(int s) {
        linkSpeed = s;
    }

    public void setIpAddr(String s) {
        ipAddr = s;
    }

    public void setDhcp(String s) {
        dhcp = s;
    }
}
