package com.dianping.nvnetwork.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background looper shared by the NV network client's handlers.
 */
public class Daemon {
    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("nv_daemon");
            thread.start();
        }
        return thread.getLooper();
    }
}
