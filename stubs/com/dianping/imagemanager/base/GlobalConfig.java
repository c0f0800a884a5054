// Stand-in for the image SDK's global settings holder (com.dianping.imagemanager.base.GlobalConfig):
// keeps the application context and the log/monitor/stat hooks that the image code reads.
package com.dianping.imagemanager.base;

import android.app.Application;
import android.content.Context;

public class GlobalConfig {

    public static boolean debugEnabled;

    private static final GlobalConfig instance = new GlobalConfig();

    public Context context;
    public LogDelegate logDelegate;
    public MonitorDelegate monitorDelegate;
    public NetworkProvider networkProvider;
    public StatSink statSink;

    public static GlobalConfig getInstance() {
        return instance;
    }

    /**
     * Only the first non-null context is kept, as its application context.
     */
    public void init(Context ctx) {
        if (context == null && ctx != null) {
            context = (ctx instanceof Application) ? ctx : ctx.getApplicationContext();
        }
    }

    public interface NetworkProvider {
        int getNetworkType();
    }

    public interface StatSink {
        void report(long time, String event, int network, int tunnel, int value0, int value1, int value2, int value3);

        void reportDetail(long time, String event, int network, int tunnel, int value0, int value1, int value2, int value3, String ip, int value4);

        void reportDetailWithExtra(long time, String event, int network, int tunnel, int value0, int value1, int value2, int value3, String ip, String extra);
    }
}
