/*
 * Callback interface that receives monitoring events as MonitorEvent objects.
 */
package com.meituan.android.privacy.interfaces.monitor;

public interface MonitorCallback {
    void onEvent(MonitorEvent stat);
}
