package com.dianping.picassocontroller.monitor;

/**
 * Hears the errors that a Picasso page meets while it computes.
 */
public interface PerfMonitor {
    void reportError(Exception e);
}
