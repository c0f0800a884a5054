// Stand-in for the MSI SDK's EventType: where an event is delivered.
package com.meituan.msi.bean;

public enum EventType {
    CONTAINER_EVENT,
    VIEW_EVENT
}
