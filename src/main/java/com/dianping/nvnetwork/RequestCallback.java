/*
 * Callbacks reporting a NetworkTask's lifecycle: start, response, tunnel failure with its
 * TunnelException, and a general error that has no task attached.
 */
package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.exception.TunnelException;

public interface RequestCallback {
    void onRequestStart(NetworkTask task);

    void onResponse(NetworkTask task);

    void onFailure(NetworkTask task, TunnelException exception);

    void onError(Throwable e);
}
