package com.dianping.nvnetwork.debug;

/**
 * Events for the network debug panel. This build has no such panel, so events go nowhere.
 */
public class NVDebugEvent {
    public static void post(int code) {
    }
}
