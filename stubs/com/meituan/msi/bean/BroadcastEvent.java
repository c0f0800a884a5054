// Stand-in for the MSI SDK's BroadcastEvent: a named event with its scope, data and the UI it
// belongs to.
package com.meituan.msi.bean;

import java.util.HashMap;
import java.util.Map;

public class BroadcastEvent {
    private final String name;
    private final String scope;
    private Object data;
    private Map<String, String> uiData;
    private transient EventType eventType;

    public BroadcastEvent(String name, String scope, Object data) {
        this.name = name;
        this.scope = scope;
        this.data = data;
    }

    public void addUiData(String key, String value) {
        if (uiData == null) {
            uiData = new HashMap<>();
        }
        uiData.put(key, value);
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
