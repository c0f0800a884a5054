/*
 * Static entry point for push subscriptions. init, in the main process only, creates the
 * SharkPushManager2 tunnel, starts a connection check and creates the SharkPushService singleton.
 * registerPush splits a '|'-separated command string into one SharkPushRequest per command and
 * registers each with the service. It stores the accepted requests under one generated id in
 * requestMap, so unRegisterPush can remove them together. Outside the main process, registration
 * and the client query return -1, and updateUnionid and unRegisterPush do nothing.
 */
package com.dianping.sharkpush;

import android.text.TextUtils;

import com.dianping.networklog.ProcessUtils;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NVGlobalConfig;
import com.dianping.nvnetwork.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SharkPush {

    private static final String TAG = "sharkpush";

    /**
     * Starts from NVGlobal.debug() and changes only through setDebug.
     */
    static boolean DEBUG = NVGlobal.debug();

    /**
     * Stays null until init runs in the main process, which is why isReady, connect and
     * tunnelStatus check for null.
     */
    private static SharkPushManager2 sharkPushTunnel = null;
    public static void init() {
        if (ProcessUtils.isMainProcess(NVGlobal.context())) {
            sharkPushTunnel = new SharkPushManager2(NVGlobal.context());
            sharkPushTunnel.checkConnection();
            SharkPushService.instance();
        }
    }

    public static int tunnelStatus() {
        // With the NIO tunnel configured, status comes from NVGlobal instead of this class's own
        // tunnel.
        if (!NVGlobalConfig.instance().isUseNioTunnel()) {
            // -1 means init has not created the tunnel in this process.
            return sharkPushTunnel != null ? sharkPushTunnel.getLastStatus() : -1;
        }
        return NVGlobal.tunnelStatus();
    }

    /**
     * Whether the push tunnel is connected (the status SharkPushService waits for).
     */
    public static boolean isReady() {
        // 10000 is the status value treated as connected here.
        return sharkPushTunnel != null && tunnelStatus() == 10000;
    }

    /**
     * Connects the push tunnel, unless it is connected or connecting.
     */
    public static void connect() {
        if (sharkPushTunnel != null) {
            sharkPushTunnel.checkConnection();
        }
    }

    /**
     * 设置调试日志
     */
    public static void setDebug(boolean newDebugMode) {
        DEBUG = newDebugMode;
    }

    /**
     * 更新unionid
     */
    public static void updateUnionid(String newUnionid) {
        if (ProcessUtils.isMainProcess(NVGlobal.context())) {
            SharkPushService.instance().updateUnionid(newUnionid);
        }
    }

    /**
     * 注册推送
     */
    public static int registerPush(String cmd, SharkPushRequest.PushCallback callback) {
        return registerPush(cmd, true, callback);
    }

    /**
     * This overload and the one above register commands as global.
     */
    public static int registerPush(String cmd, boolean callbackOnMainThread, SharkPushRequest.PushCallback callback) {
        return registerPush(cmd, true, callbackOnMainThread, callback);
    }

    /**
     * Throws IllegalArgumentException for an empty cmd or null callback, but only in the main
     * process. A duplicate command throws when NVGlobal.debug() is on and is only logged
     * otherwise.
     */
    public static int registerPush(String cmd, boolean global, boolean callbackOnMainThread, SharkPushRequest.PushCallback callback) {
        if (!ProcessUtils.isMainProcess(NVGlobal.context())) {
            return -1;
        }
        if (TextUtils.isEmpty(cmd) || callback == null) {
            throw new IllegalArgumentException("cmd or PushCallback not be null! ");
        }

        int generateRequestId = PushUtils.generateRequestId();
        // String.split drops trailing empty pieces, so "a|b|" yields two requests, "a" and "b",
        // sharing one callback with timeout 0.
        String[] cmds = cmd.split("\\|");
        List<SharkPushRequest> requests = new ArrayList<>(cmds.length);
        for (String _cmd : cmds) {
            SharkPushRequest req = new SharkPushRequest(_cmd, 0, global, callbackOnMainThread, callback);
            if (SharkPushService.instance().registerPush(req)) {
                requests.add(req);
            } else {
                if (NVGlobal.debug()) {
                    throw new RuntimeException("command " + _cmd + " already registered.please fix it!");
                } else {
                    Log.e(TAG, "command " + _cmd + " already registered.please fix it!");
                }
            }
        }
        // The id is stored and returned even when no command was accepted; unregistering it then
        // removes an empty list.
        requestMap.put(generateRequestId, requests);
        return generateRequestId;
    }

    /**
     * Maps each id returned by registerPush to the requests accepted under it; a concurrent map
     * allows registering and unregistering from different threads.
     */
    private static ConcurrentHashMap<Integer, List<SharkPushRequest>> requestMap = new ConcurrentHashMap<>();

    /**
     * 取消注册推送
     */
    public static void unRegisterPush(int requestId) {
        if (!ProcessUtils.isMainProcess(NVGlobal.context())) {
            return;
        }
        // remove makes a second unRegisterPush with the same id a no-op.
        List<SharkPushRequest> sharkPushRequests = requestMap.remove(requestId);
        if (sharkPushRequests != null) {
            for (SharkPushRequest request : sharkPushRequests) {
                SharkPushService.instance().unRegisterPush(request);
            }
        }
    }

    public static int getServiceGroundClient() {
        if (!ProcessUtils.isMainProcess(NVGlobal.context())) {
            return -1;
        }
        return SharkPushService.instance().getServiceGroundClient();
    }

}
