package com.dianping.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread shared by the caches and services for their delayed work.
 */
public class Daemon {
    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("daemon");
            thread.start();
        }
        return thread.getLooper();
    }
}
