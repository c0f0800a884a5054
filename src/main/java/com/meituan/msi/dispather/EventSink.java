/*
 * Receives events either as a raw name and string, or as a typed event with its serialized JSON.
 */
package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

public interface EventSink {
    void deliverRaw(String eventName, String data);

    void deliver(EventType msiEventType, String eventName, String json, BroadcastEvent event);
}
