package com.dianping.picassocontroller.debug;

import android.util.Log;

/**
 * The Picasso debug log: once started for a debug server address (or a debug target), each line
 * is written to the device log under that address.
 */
public class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();
    private String serverAddress;
    private boolean started;

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void start() {
        started = serverAddress != null && !serverAddress.isEmpty();
    }

    public void startDebug(String target) {
        setServerAddress(target);
        start();
    }

    public void log(String message, int level) {
        if (started) {
            Log.println(level > 0 ? Log.WARN : Log.DEBUG, "PicassoDebug " + serverAddress, message);
        }
    }
}
