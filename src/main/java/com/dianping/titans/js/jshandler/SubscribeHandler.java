/*
 * Registers this handler with the host as the subscriber for the page's "action" argument. The
 * page always gets an immediate callback: an empty object on success. If subscribing throws, it
 * gets {"status":"fail"}, and the stack trace is logged.
 */
package com.dianping.titans.js.jshandler;

import android.util.Log;

import com.dianping.networklog.NetworkLog;

import org.json.JSONObject;

public class SubscribeHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject jsonObject = new JSONObject();
        try {
            String action = jsBean().argsJson.optString("action");
            jsHost().subscribe(action, this);
        } catch (Throwable e) {
            try {
                jsonObject.put("status", "fail");
            } catch (Exception e2) {
            }
            NetworkLog.writeTagged(Log.getStackTraceString(e), 35, new String[]{"SubscribeJsHandler"});
        }
        jsCallback(jsonObject);
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }
}
