/*
 * Data holder for risk configuration: per-platform on/off switches, URL and host block lists, and
 * a host allow list. @Keep protects the class and its nested switch class from being removed or
 * renamed by shrinking.
 */
package com.meituan.android.risk.mapi.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RiskConfigInfo {
    //开关，定制化风控平台
    public RiskSwitch available;
    //url、host的黑白名单
    public List<String> black_url;
    public List<String> black_host;
    public List<String> white_host;

    @Keep
    public static class RiskSwitch {
        public boolean mt;
        public boolean mapi;
    }


}
