package com.sankuai.meituan.multiprocess.process;

/**
 * Told when the connection to a target process's service is made or lost.
 */
public interface ConnectionListener {
    void onConnected(String target, String appId);

    void onDisconnected(String target, String appId);
}
