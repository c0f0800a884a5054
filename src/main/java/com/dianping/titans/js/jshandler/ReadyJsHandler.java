package com.dianping.titans.js.jshandler;

/**
 * Acknowledges the call with an empty callback and does nothing else.
 */
public class ReadyJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        jsCallback();
    }

}
