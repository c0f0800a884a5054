/*
 * Fans out chat events to registered ChatListener objects. A lazily created singleton holds the
 * listener list. register and unregister add or remove a listener without creating duplicates.
 * Each notify method passes one event (a received message, a read receipt, a refresh or a state
 * sync) to a snapshot of that list.
 */
package com.dianping.parrot.parrotlib.impl;

import android.text.TextUtils;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.parrotlib.callback.ChatListener;

import java.util.Vector;

/**
 * 消息分发
 */

public class MessageDispatcher {
    /**
     * A synchronized Vector, so register, unregister and the notify calls may come from different
     * threads. Listeners are held strongly until unregister removes them.
     */
    private Vector<ChatListener> listeners;

    public static MessageDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A dispatcher built with this constructor has its own empty list, separate from the singleton
     * that SharkPushManager notifies.
     */
    public MessageDispatcher() {
        listeners = new Vector<ChatListener>();
    }

    public void notifyReceive(ImMessageData data) {
        if (listeners.size() == 0) return;
        // Iterating over an array copy lets a listener register or unregister during its own
        // callback without disturbing this loop.
        for (ChatListener listener : listeners.toArray(new ChatListener[0])) {
            listener.onReceive(data);
        }
    }

    public void notifyRead(String messageId) {
        if (listeners.size() == 0) return;
        for (ChatListener listener : listeners.toArray(new ChatListener[0])) {
            listener.onRead(messageId);
        }
    }

    public void notifyRefresh(ImMessageData data) {
        if (listeners.size() == 0) return;
        for (ChatListener listener : listeners.toArray(new ChatListener[0])) {
            listener.onRefresh(data);
        }
    }

    public void register(ChatListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void notifyStateSync(String messageId) {
        // Unlike the other notify methods, this one skips null or empty ids. It has no size check,
        // and an empty list simply loops zero times.
        if (!TextUtils.isEmpty(messageId)) {
            for (ChatListener listener : listeners.toArray(new ChatListener[0])) {
                listener.onStateSync(messageId);
            }
        }
    }

    public void unregister(ChatListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes that creation happen only once across threads.
     */
    private static class SingletonHolder {
        public static MessageDispatcher INSTANCE = new MessageDispatcher();
    }
}
