package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;

/** The Wi-Fi service, used under a business token; without the permission it answers nothing. */
public class MtWifiManager {
    private final WifiManager manager;
    private final String token;

    MtWifiManager(Context context, String token) {
        this.manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.token = token;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        try {
            List<WifiConfiguration> list = manager == null ? null : manager.getConfiguredNetworks();
            return list == null ? Collections.<WifiConfiguration>emptyList() : list;
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    public WifiInfo getConnectionInfo() {
        try {
            return manager == null ? null : manager.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public List<ScanResult> getScanResults() {
        try {
            List<ScanResult> list = manager == null ? null : manager.getScanResults();
            return list == null ? Collections.<ScanResult>emptyList() : list;
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    public boolean startScan() {
        try {
            return manager != null && manager.startScan();
        } catch (SecurityException e) {
            return false;
        }
    }
}
