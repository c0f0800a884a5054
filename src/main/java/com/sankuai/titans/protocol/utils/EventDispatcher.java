/*
 * A process-wide publisher that passes named events with JSON arguments to registered listeners.
 * The single instance is created lazily through the holder class. The listener list is guarded by
 * its own monitor, so registering and dispatching can come from different threads.
 */
package com.sankuai.titans.protocol.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventDispatcher {
    public interface EventListener {
        void onEvent(String event, JSONObject args);
    }

    /**
     * The list's monitor is the lock for every read and write of this list.
     */
    private final List<EventListener> listeners = new ArrayList<>();

    private EventDispatcher() {
    }

    //Thread-safe singleton, lazy loaded.
    private static class InstanceHolder {
        /**
         * The JVM initializes this holder only on the first getInstance call, and class
         * initialization is thread-safe.
         */
        private static final EventDispatcher instance = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void dispatchEvent(String event, JSONObject args) {
        // Listeners run on the caller's thread while the lock is held, so another thread's
        // addListener waits until the dispatch ends.
        synchronized (listeners) {
            for (EventListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onEvent(event, args);
            }
        }
    }

    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // Duplicates are found with equals, so registering the same listener twice still
            // delivers each event once.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }
}
