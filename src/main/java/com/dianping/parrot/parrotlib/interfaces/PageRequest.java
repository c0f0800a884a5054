package com.dianping.parrot.parrotlib.interfaces;

import com.dianping.parrot.parrotlib.callback.MessageCallback;

/**
 * One page of a chat's history, pulled on request.
 */
public interface PageRequest {
    void sendPull(MessageCallback callback);
}
