package com.dianping.nvnetwork.util;

import android.os.Looper;

/**
 * The looper the tunnel's timers run on: the shared daemon looper.
 */
public class LooperHolder {
    public static Looper getLooper() {
        return Daemon.looper();
    }
}
