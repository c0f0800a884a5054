// Stand-in for the MSI SDK's EventTypeHelper: an event without a view is a container event.
package com.meituan.msi.api;

import com.meituan.msi.bean.EventType;

public class EventTypeHelper {
    public static EventType getEventType(String scope, String eventName, String containerId) {
        return EventType.CONTAINER_EVENT;
    }
}
