/*
 * Supplies one shared monitor instance built from NetConfigHolder, taking its Application from
 * getApplication and its app id from the request context. InstanceHolder's static block creates it
 * on the first getInstance() call. n() reads the channel from the request context and retries on
 * every call until a non-empty value is cached.
 */
package com.sankuai.meituan.kernel.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.base.NetConfigHolder;

public class ReportMonitor extends com.dianping.monitor.impl.a {
    private String cachedChannel;

    private ReportMonitor(final Context context, final int appId) {
        super(context, appId);
    }

    public static ReportMonitor getInstance() {
        return InstanceHolder.instance;
    }

    // Caches the channel once the request context is able to provide it.
    @Override
    protected String n() {
        if (TextUtils.isEmpty(this.cachedChannel) && NetConfigHolder.getRequestContext() != null) {
            this.cachedChannel = NetConfigHolder.getRequestContext().getChannel();
        }
        // Until a channel is known, callers get an empty string, never null.
        if (TextUtils.isEmpty(this.cachedChannel)) {
            return "";
        }
        return this.cachedChannel;
    }

    private static class InstanceHolder {
        private static ReportMonitor instance;

        static {
            instance = createInstance();
        }

        private static ReportMonitor createInstance() {
            int appId;
            if (NetConfigHolder.getRequestContext() != null) {
                appId = NetConfigHolder.getRequestContext().getAppId();
            }
            else {
                // With no request context at first use, the app id is -1, and it stays -1 because
                // the instance is built only once.
                appId = -1;
            }
            return new ReportMonitor(NetConfigHolder.getApplication(), appId);
        }
    }
}
