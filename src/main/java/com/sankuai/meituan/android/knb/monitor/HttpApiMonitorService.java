/*
 * Provides a lazily created, process-wide monitor service on top of BaseMonitorService. The app ID
 * passed on first creation is kept until releaseInstance clears the instance, and later IDs are
 * ignored. The union ID comes from the environment's UUID, or is empty when no environment is set.
 */
package com.sankuai.meituan.android.knb.monitor;

import android.content.Context;

import com.dianping.monitor.impl.BaseMonitorService;
import com.sankuai.meituan.android.knb.KNBWebManager;

public final class HttpApiMonitorService extends BaseMonitorService {

    /**
     * WebView报错编码起始值
     */
    public static final int WEBVIEW_ERROR_OFFSET = -600;

    /**
     * SSL error codes start 99 below the WebView base, at -699.
     */
    public static final int WEBVIEW_SSL_ERROR_OFFSET = WEBVIEW_ERROR_OFFSET - 99;

    private static volatile HttpApiMonitorService mInstance;

    /**
     * Defaults to 10 and is changed by initAppId; it only takes effect if set before the
     * deprecated overload first creates the instance.
     */
    private static int meituanAppId = 10;

    @Deprecated
    public static HttpApiMonitorService getInstance(Context ctx) {
        return getInstance(ctx, meituanAppId);
    }

    public static HttpApiMonitorService getInstance(Context context, int appId) {
        // Double-checked locking on the volatile field keeps two threads from building separate
        // instances.
        if (mInstance == null) {
            synchronized (HttpApiMonitorService.class) {
                if (mInstance == null) {
                    mInstance = new HttpApiMonitorService(context, appId);
                }
            }
        }
        return mInstance;
    }

    public static void initAppId(int appId) {
        meituanAppId = appId;
    }

    public static void releaseInstance() {
        // The next getInstance builds a fresh instance with whatever app ID it is given.
        mInstance = null;
    }

    private HttpApiMonitorService(Context context, int appId) {
        super(context, appId);
    }

    @Override
    protected String getUnionid() {
        if (KNBWebManager.getEnvironment() != null) {
            return KNBWebManager.getEnvironment().getUUID();
        }

        return "";
    }

    /**
     * Returns 8 for "https" in any case and 0 for anything else, including null.
     */
    private int getHttpTunnel(String scheme) {
        int tunel = 0;
        if (!"http".equalsIgnoreCase(scheme) && "https".equalsIgnoreCase(scheme)) {
            tunel = 8;
        }
        return tunel;
    }
}
