package com.dianping.titans.js.jshandler;

/**
 * Enables pull-to-refresh only when "enabled" is 1. A missing key reads as 0, which disables it,
 * and no callback is sent.
 */
public class SetBouncesEnabledJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        int enabled = jsBean().argsJson.optInt("enabled");
        jsHost().setPullToRefreshEnabled(enabled == 1);
    }
}
