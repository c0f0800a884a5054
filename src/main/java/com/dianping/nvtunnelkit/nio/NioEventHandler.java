package com.dianping.nvtunnelkit.nio;

/**
 * Abstraction of a NIO Selector event handler
 */
public interface NioEventHandler {
    /**
     * Called for a registered channel; isBlocking reports its connection mode.
     */
    void onReady();

    void onError(Throwable e);

    void onIdle();

    boolean isBlocking();
}
