/*
 * Sends the page's data string as a broadcast whose action is the page-supplied name, limited to
 * this app's package. It then passes the whole argument object to JsHandlerFactory.publish. If
 * either step throws, publish may be skipped and the callback carries status "fail"; otherwise it
 * is an empty object.
 */
package com.dianping.titans.js.jshandler;

import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.JsHandlerFactory;

import org.json.JSONObject;

public class PublishJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String action = jsBean().argsJson.optString("action");
        String data = jsBean().argsJson.optString("data");

        JSONObject result = new JSONObject();
        try {

            Context context = jsHost().getContext();
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("data", data);
            context.sendBroadcast(intent);
            JsHandlerFactory.publish(jsBean().argsJson);
        } catch (Exception e) {
            try {
                result.put("status", "fail");
            } catch (Exception e1) {
                //ignore
            }
        }
        jsCallback(result);
    }
}
