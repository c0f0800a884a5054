/*
 * Callback for reporting one value under an event ID and an integer key.
 */
package com.dianping.picassocontroller.monitor;

public interface MonitorListener {
    void report(String eventID, int key, long value);
}
