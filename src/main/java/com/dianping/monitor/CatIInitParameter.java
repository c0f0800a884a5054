package com.dianping.monitor;

import com.dianping.logreportswitcher.IInitParameter;

/**
 * Implements IInitParameter with an app id and union id fixed at construction, and always reports
 * non-debug mode.
 */
public class CatIInitParameter implements IInitParameter {

    private String appid;

    private String uinionID;

    public CatIInitParameter(String appid, String uinionID) {
        this.appid = appid;
        this.uinionID = uinionID;
    }

    @Override
    public String getAppId() {
        return appid;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getUnionId() {
        return uinionID;
    }
}
