/*
 * Holds a name, a timestamp and a priority that are set once in the constructor and exposed only
 * through getters.
 */
package com.dianping.nvtunnelkit.ext;

public class ExtensionRecord {

    private String name;
    private long timestamp;
    private int priority;

    public ExtensionRecord(String name, long now, int priority) {
        this.name = name;
        this.timestamp = now;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
