/*
 * Named listener invoked with the event name, the caller and data.
 */
package com.meituan.android.mrn.utils.event;

public interface EventListener<L, O> {

    /**
     * 根据监听的类型，约定事件类型
     */
    String getName();

    void onEvent(String name, L caller, O data);
}
