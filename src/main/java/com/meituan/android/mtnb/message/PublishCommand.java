/*
 * Handles the JS publish command. The request's JSON data is read into an action and an info
 * payload, which go to the Activity when it implements OnPublishMessageListener, otherwise to the
 * bridge's publish listener. The reply does not depend on delivery: it always carries status 0 and
 * "success".
 */
package com.meituan.android.mtnb.message;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;


public class PublishCommand extends JsAbstractWebviewCodeCommand {


    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {

        PublishResponse response = new PublishResponse();
        Gson g = new Gson();
        // Gson yields null for null or empty input; then no listener is called, but the same
        // success reply is still returned.
        Publish publish = g.fromJson(message.getData(), Publish.class);
        if (publish != null) {
            Activity currentActivity = getJsBridge().getActivity();
            if(currentActivity != null && currentActivity instanceof OnPublishMessageListener){
                ((OnPublishMessageListener) currentActivity).onPublishMessage(publish.action,publish.info);
            } else {
                JsBridge bridge = getJsBridge();
                if (bridge != null) {
                    OnPublishMessageListener listener = bridge.getPublishMessageListener();
                    if (listener != null) {
                        listener.onPublishMessage(publish.action, publish.info);
                    }
                }
            }
        }
        // The response handlers in this package forward a result only when its status is 10.
        jsNativeCommandResult.setStatus(10);

        response.status = 0;
        response.message = "success";
        response.data = new Object();
        return response;
    }

    private static final class Publish{
        String action;
        Object info;
    }

    private class PublishResponse {
        int status;
        String message;
        Object data;
    }
}
