package com.meituan.android.common.kitefly;

import android.content.Context;
import android.os.AsyncTask;

/**
 * The log sender: logs go through the throttle queue to the report processor, which uploads each
 * at once and keeps in SQLite what it could not send, for the flush when the app goes to the
 * background. {@link #isMock} (the debug mock setting) sends to the mock host over plain HTTP.
 */
public final class KiteFly {
    public static volatile boolean isDebug;
    public static volatile boolean isMock;

    private static Throttler throttler;
    private static Context appContext;
    private static LogProcessor processor;

    private KiteFly() {
    }

    /** Sets up the sending chain once; later calls keep the first. */
    public static synchronized void init(Context context) {
        if (throttler == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            appContext = app;
            processor = new LogReportProcessor(app, new LogCacher(app), new LogUploader(app, null));
            throttler = new Throttler(app, processor);
        }
    }

    /** Queues a log to be sent now; does nothing before {@link #init}. */
    public static void report(Log log) {
        Throttler t;
        synchronized (KiteFly.class) {
            t = throttler;
        }
        if (t != null && log != null) {
            t.reportThtottle(log);
        }
    }

    /**
     * The pickup config ({"pick": net, id, pickup, dates}): the log files of the dates named are
     * uploaded. Does nothing before {@link #init}.
     */
    public static void deploy(final String config) {
        final LogProcessor p;
        synchronized (KiteFly.class) {
            p = processor;
        }
        if (p != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    new PickupCacher(appContext, p).flush(config);
                }
            });
        }
    }

    /**
     * The uploader config was switched on: the logs kept in the database are sent now. Does
     * nothing before {@link #init}.
     */
    public static void flush(String config) {
        final LogProcessor p;
        synchronized (KiteFly.class) {
            p = processor;
        }
        if (p != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    p.reportCachedLog();
                }
            });
        }
    }
}
