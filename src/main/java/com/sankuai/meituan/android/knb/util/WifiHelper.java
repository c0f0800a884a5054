/*
 * Wraps Wi-Fi access behind one object, splitting calls between two managers. State changes (add,
 * enable, remove, save, toggle) go straight to the system WifiManager. Reads of saved networks,
 * connection info and scan results, and the request to start a scan, go through the privacy-layer
 * manager created with the given name.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.List;

public class WifiHelper {

    private final Context context;
    private final WifiManager wifiManager;
    /**
     * Privacy-layer manager built from the caller's context and name; every read in this class
     * goes through it.
     */
    private final MtWifiManager privacyWifiManager;

    public WifiHelper(Context context, String name) {
        this.context = context;
        // The system service is taken from the application context rather than the passed-in one.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        privacyWifiManager = Privacy.createWifiManager(context, name);
    }

    public int addNetwork(WifiConfiguration config) {
        return wifiManager.addNetwork(config);
    }

    /**
     * Returns the same call as getConfiguredNetworks.
     */
    public List<WifiConfiguration> getSavedNetworks(){
        return privacyWifiManager.getConfiguredNetworks();
    }

    public boolean enableNetwork(int netId, boolean disableOthers) {
        return wifiManager.enableNetwork(netId, disableOthers);
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return privacyWifiManager.getConfiguredNetworks();
    }

    public WifiInfo getConnectionInfo() {
        return privacyWifiManager.getConnectionInfo();
    }

    public Context getContext() {
        return context;
    }

    public List<ScanResult> getScanResults() {
        return privacyWifiManager.getScanResults();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean removeNetwork(int netId) {
        return wifiManager.removeNetwork(netId);
    }

    public boolean saveConfiguration() {
        return wifiManager.saveConfiguration();
    }

    public boolean setWifiEnabled(boolean enabled) {
        return wifiManager.setWifiEnabled(enabled);
    }

    public boolean startScan() {
        return privacyWifiManager.startScan();
    }
}
