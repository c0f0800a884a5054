package com.dianping.titans.js.jshandler;

/**
 * Decides whether a page may call a bridge method.
 */
public interface JsHandlerVerifyStrategy {
    boolean verify(String method, String pageUrl);
}
