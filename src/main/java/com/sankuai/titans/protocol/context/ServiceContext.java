package com.sankuai.titans.protocol.context;

import android.content.Context;

import com.sankuai.titans.protocol.adaptor.AdaptorConfig;
import com.sankuai.titans.protocol.jsbridge.JsHostListener;

public interface ServiceContext {

    Context getContext();

    /**
     * Fully qualified because the services package declares another ServiceContext that this name
     * would clash with.
     */
    com.sankuai.titans.protocol.services.ServiceContext getServiceProvider();

    JsHostListener getBridge();

    AdaptorConfig getAdaptor();

    AppState getAppState();

    /**
     * The user agent the container gives its pages; empty where it sets none of its own, and the
     * web view's is used.
     */
    default String getUserAgent() {
        return "";
    }
}
