/*
 * Publishes events either as raw strings or as data wrapped in BroadcastEvent objects, optionally
 * with a scope.
 */
package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;

public interface EventDispatcher {
    void publish(String eventName, String data);

    void publishData(String eventName, Object data);

    void publishEvent(String scope, String eventName, Object data);

    void dispatch(BroadcastEvent event);
}
