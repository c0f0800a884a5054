/*
 * Holds one process-wide, mutable MonitorCallback in a public static field that is null until
 * assigned.
 */
package com.meituan.android.privacy.interfaces.monitor;

public class MonitorConfig {
    public static MonitorCallback listener;
}
