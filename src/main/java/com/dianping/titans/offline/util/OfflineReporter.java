/*
 * Sends offline error reports through its monitor superclass, tagged with the device UUID from the
 * stored context. init stores the context and app id, and the single instance is built from those
 * static fields the first time getInstance runs. For that reason, init must be called before the
 * first getInstance.
 */
package com.dianping.titans.offline.util;

import android.content.Context;

import com.meituan.uuid.GetUUID;

import java.util.concurrent.atomic.AtomicBoolean;

public class OfflineReporter extends com.dianping.monitor.impl.a {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static Context appContext2;
    private static int appId;

    private OfflineReporter(Context context, int appId) {
        super(context, appId);
        // Replaces the context stored by init with its application context.
        OfflineReporter.appContext2 = context.getApplicationContext();
    }

    public static OfflineReporter getInstance() {
        return OfflineReporter.InstanceHolder.INSTANCE;
    }

    /**
     * Only the first call has any effect; later calls return without changing the stored values.
     */
    public static synchronized void init(Context context, int appId) {
        if (initialized.get()) {
            return;
        }
        OfflineReporter.appContext2 = context;
        OfflineReporter.appId = appId;
        initialized.set(true);
    }

    public void reportOffline(String url, int errorCode, String errorMessage) {
        c(0L, "offline_" + url, 0, 0, errorCode, 0, 0, 0, "", errorMessage);
    }

    @Override
    protected String n() {
        return GetUUID.getInstance().getUUID(appContext2);
    }

    /**
     * 单例持有者
     */
    private static final class InstanceHolder {
        private static final OfflineReporter INSTANCE = new OfflineReporter(appContext2, appId);
    }
}
