/*
 * Holds risk configuration: host allow and deny lists, a URL deny list, and two on/off flags whose
 * names match the RiskPlatform values.
 */
package com.meituan.android.risk.mtretrofit.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RiskConfigInfo {

    public List<String> white_host;

    public List<String> black_host;

    public List<String> black_url;

    public RiskSwitch available;

    @Keep
    public static class RiskSwitch {

        public boolean mt; // 风控开关 mt
        public boolean mapi; // 风控开关 mapi

    }
}
