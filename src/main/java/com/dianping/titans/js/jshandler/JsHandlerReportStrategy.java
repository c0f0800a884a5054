package com.dianping.titans.js.jshandler;

import org.json.JSONObject;

/**
 * Reports a bridge call made by a page.
 */
public interface JsHandlerReportStrategy {
    void report(String method, JsHandler.ActionCallback callback, String pageUrl);

    /** Reports a handler's call once it has run; extra is what the handler adds. */
    default void report(JsHandler handler, JSONObject extra) {
        report(handler.jsBean().method, handler.jsBean().callback,
                handler.jsHost() != null ? handler.jsHost().getUrl() : null);
    }
}
