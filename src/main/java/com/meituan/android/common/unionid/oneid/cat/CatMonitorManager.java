/*
 * Sends one CAT metric per OneID request on a dedicated background thread. A process-wide instance
 * must first be set up with initCat, which creates the monitor service and the handler thread
 * once; until then startService drops reports silently. Each report derives a tunnel value from
 * the URL scheme and attaches the device IP.
 */
package com.meituan.android.common.unionid.oneid.cat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.net.URL;

/**
 * 上报CAT的metrics
 */

public class CatMonitorManager {

    public static final int UNKNOWN_ERROR_CODE = -201;
    private HandlerThread mCatThread = null;
    private Handler mCatHandler = null;
    private volatile CatMonitorService mCatMonitorService = null;
    private Context context;

    private static final String COMMAND = "oneidapi";

    /**
     * The holder class creates the instance lazily on the first call, with thread safety coming
     * from class initialization.
     */
    public static CatMonitorManager getInstance() {
        return InnerClass.STUB;
    }

    private static class InnerClass {
        static CatMonitorManager STUB = new CatMonitorManager();
    }


    /**
     * Double-checked locking on the volatile service field means only the first call's context and
     * app ID take effect; later calls do nothing.
     */
    public void initCat(Context context, int appID) {
        if (mCatMonitorService == null) {
            synchronized (this) {
                if (mCatMonitorService == null) {
                    mCatMonitorService = new CatMonitorService(context, appID);
                    mCatThread = new HandlerThread("cat_monitor_oneid");
                    mCatThread.start();
                    mCatHandler = new Handler(mCatThread.getLooper());
                    this.context = context;
                }
            }
        }
    }

    public void startService(final String serverUrl, final int errorCode, final int inputSize, final int outputSize, final long oneIdTime) {
        if (mCatMonitorService == null) {
            return;
        }

        // URL parsing, the IP lookup and the report itself all run on the monitor thread, off the
        // caller's thread.
        mCatHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stays 0 for http, for any other scheme and when the URL cannot be parsed; only
                // https gives 8.
                int tunnel = 0;
                try {
                    URL url = new URL(serverUrl);
                    if ("http".equalsIgnoreCase(url.getProtocol())) {
                        tunnel = 0;
                    } else if ("https".equalsIgnoreCase(url.getProtocol())) {
                        tunnel = 8;
                    }
                } catch (Exception ignored) {
                }
                String ip = AppUtil.getIPAddress(context);
                // The elapsed time is narrowed to int, so values beyond Integer.MAX_VALUE wrap.
                mCatMonitorService.pv3(System.currentTimeMillis(), COMMAND, 0, tunnel, errorCode, inputSize, outputSize, (int)oneIdTime, ip);
            }
        });
    }
}
