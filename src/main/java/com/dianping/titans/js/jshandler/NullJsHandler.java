package com.dianping.titans.js.jshandler;

/**
 * Answers a call whose method no handler is registered for.
 */
public class NullJsHandler extends BaseJsHandler {
    public static final int ERROR_CODE = -404;

    @Override
    public void exec() {
        jsCallbackError(ERROR_CODE, "method not found: " + jsBean().method);
    }
}
