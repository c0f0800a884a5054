package com.dianping.nvnetwork.debug;

/**
 * Events for the network debug panel. This build has no such panel, so events go nowhere.
 */
public class NVDebug {
    public static void postEvent(int code, Object data) {
    }
}
