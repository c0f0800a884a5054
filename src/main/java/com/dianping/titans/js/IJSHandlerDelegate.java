package com.dianping.titans.js;

/**
 * What a JSB performer answers a delegated bridge call through.
 */
public interface IJSHandlerDelegate<R> {

    void successCallback(R result);

    void failCallback(R result);

    JsHost getJsHost();
}
