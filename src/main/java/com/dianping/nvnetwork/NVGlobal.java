package com.dianping.nvnetwork;

import android.content.Context;

import dianping.com.nvlinker.NvLinker;
import dianping.com.nvlinker.stub.MonitorStub;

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

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Where the network stack reports its numbers; null when no monitor is linked.
     */
    public static MonitorStub monitorService() {
        return NvLinker.getMonitorService();
    }

    /**
     * The status of the shared NIO tunnel; none runs in this build, so it is never connected.
     */
    public static int tunnelStatus() {
        return -10000;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean debug() {
        return debug;
    }

    /**
     * Told by the app when it goes to the background (true) or comes back (false); the push
     * tunnel closes softly in the background.
     */
    public static void setBackgroundMode(boolean background) {
        ConfigManager.getInstance().notifySwitch(background);
    }

    /**
     * Same as setBackgroundMode(!isForeground).
     */
    public static void setForeground(boolean isForeground) {
        setBackgroundMode(!isForeground);
    }

    /**
     * The tunnel address used while mocking; a null ip clears it.
     */
    public static void debugTunnelAddress(String ip, int port) {
        debugTunnelIp = ip;
        debugTunnelPort = port;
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
