/*
 * Lets a host pause or resume a collector.
 */
package com.meituan.android.common.mtguard.collect;

public interface Pausable {
    void setPaused(boolean paused);
}
