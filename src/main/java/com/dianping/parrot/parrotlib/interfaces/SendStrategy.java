package com.dianping.parrot.parrotlib.interfaces;

import com.dianping.parrot.parrotlib.callback.SendCallback;

public interface SendStrategy {
    void send(ChatRequest request, SendCallback callback);
}
