/*
 * Mutable holder for the Application and NetParams given to INetFactory.init; each setter returns
 * this so calls chain, and an unset field reads as null.
 */
package com.sankuai.meituan.kernel.net;

import android.app.Application;

public class NetInitConfig {
    private Application application;
    private NetParams params;

    public Application getApplication() {
        return application;
    }

    public NetParams getParams() {
        return params;
    }

    public NetInitConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public NetInitConfig setParams(NetParams params) {
        this.params = params;
        return this;
    }
}
