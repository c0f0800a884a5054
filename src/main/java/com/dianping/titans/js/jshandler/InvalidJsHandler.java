package com.dianping.titans.js.jshandler;

/**
 * Answers a call whose url carries no method.
 */
public class InvalidJsHandler extends BaseJsHandler {
    public static final int ERROR_CODE = -400;

    @Override
    public void exec() {
        jsCallbackError(ERROR_CODE, "invalid call: " + jsBean().url);
    }
}
