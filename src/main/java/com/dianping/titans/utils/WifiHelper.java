package com.dianping.titans.utils;

/**
 * The container's Wi-Fi questions, asked through the privacy-wrapped helper it is given.
 */
public class WifiHelper {
    private final com.sankuai.meituan.android.knb.util.WifiHelper helper;

    public WifiHelper(com.sankuai.meituan.android.knb.util.WifiHelper helper) {
        this.helper = helper;
    }

    public boolean isWifiEnabled() {
        return helper != null && helper.isWifiEnabled();
    }
}
