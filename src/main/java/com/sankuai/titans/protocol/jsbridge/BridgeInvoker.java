/*
 * Set up by init with adaptor config, context and module; call invokes a bridge method by name
 * with a string parameter and async flag.
 */
package com.sankuai.titans.protocol.jsbridge;

import android.content.Context;

import com.sankuai.titans.protocol.adaptor.AdaptorConfig;

/**
 * 专门用于兼容不同类型的jsbridge，如titansjsb, knb等处理bridge调用
 */
public interface BridgeInvoker {
    void init(AdaptorConfig adaptorConfig, Context context, String module);

    void call(String methodName, String param, boolean async, BridgeCallback callback);

    public interface BridgeCallback {
    }
}
