/*
 * Notified with the JS host context when a host attaches.
 */
package com.sankuai.titans.protocol.jsbridge;

import com.sankuai.titans.protocol.webcompat.jshost.JsHostContext;

public interface JsHostListener {
    void attachHost(JsHostContext jsHostContext);
}
