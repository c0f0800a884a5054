package com.dianping.nvnetwork;

import android.content.Context;

/**
 * Process-wide settings of the NV network client: the app context and id, the union id source, the
 * debug switch (which lets the mock redirect act) and the debug tunnel address.
 */
public class NVGlobal {
    public interface UnionidCallback {
        String unionid();
    }

    private static Context context;
    private static int appId;
    private static UnionidCallback unionidCallback;
    private static volatile boolean debug;
    private static volatile boolean foreground = true;
    private static String debugTunnelIp;
    private static int debugTunnelPort;

    public static void init(Context ctx, int id, UnionidCallback callback) {
        context = ctx.getApplicationContext();
        appId = id;
        unionidCallback = callback;
    }

    public static Context context() {
        return context;
    }

    public static int appId() {
        return appId;
    }

    public static String unionid() {
        String id = unionidCallback == null ? null : unionidCallback.unionid();
        return id == null ? "" : id;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean debug() {
        return debug;
    }

    /**
     * Told by the app when it comes to the foreground (true) or goes to the background (false).
     */
    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * The tunnel address used while mocking; a null ip clears it.
     */
    public static void debugTunnelAddress(String ip, int port) {
        debugTunnelIp = ip;
        debugTunnelPort = port;
    }

    public static String debugTunnelIp() {
        return debugTunnelIp;
    }

    public static int debugTunnelPort() {
        return debugTunnelPort;
    }

    public static boolean multiProcessSupport() {
        return false;
    }

    /**
     * The tunnel a debug build forces, or -1 for none.
     */
    public static int forceTunnel() {
        return -1;
    }
}
