package com.dianping.parrot.parrotlib.interfaces;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Turns a received message model into a view message, and a view message into a request to send.
 */
public interface MessageTranslator<RECEIVE, DATA, SEND, OUT> {
    void setContext(WeakReference<Context> context);

    RECEIVE translateToReceive(DATA data);

    SEND translateToSend(OUT message);
}
