package com.dianping.parrot.parrotlib.interfaces;

import com.dianping.parrot.parrotlib.callback.SendCallback;

/**
 * One outgoing message: who sends it to whom, its type and body, and how it is sent.
 */
public interface ChatRequest {
    int getAppId();

    String getExtraData();

    String getFromId();

    String getToId();

    String getMessage();

    String getType();

    int getWidth();

    int getHeight();

    String getSource();

    ChatRequest updateMessage(String message);

    void sendMessage(SendCallback callback);
}
