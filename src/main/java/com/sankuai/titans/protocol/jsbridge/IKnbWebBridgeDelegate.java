/*
 * Single hook for attaching bridge injection to a JS host context.
 */
package com.sankuai.titans.protocol.jsbridge;

import com.sankuai.titans.protocol.webcompat.jshost.JsHostContext;

/**
 * 管理分层sdk注入jsbridge
 */
public interface IKnbWebBridgeDelegate {

    void attachTo(JsHostContext jsHostContext);
}
