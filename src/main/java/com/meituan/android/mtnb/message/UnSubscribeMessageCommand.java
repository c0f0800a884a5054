/*
 * Handles the JS unsubscribe command. The request's subId and action go to the Activity if it
 * implements OnUnsubscribeMessageListener, otherwise to the bridge's listener, and the boolean
 * that listener returns picks the reply status.
 */
package com.meituan.android.mtnb.message;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class UnSubscribeMessageCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        UnSubscribeMessageResponse unSubscribeMessageResponse = new UnSubscribeMessageResponse();
        Gson gson = new Gson();
        UnSubscribeMessage unSubscribeMessage = gson.fromJson(message.getData(), UnSubscribeMessage.class);
        // Defaults to true, so when the data does not parse or no listener exists, the reply still
        // says status 0 and "ok".
        boolean ret = true;
        Activity currentActivity = getJsBridge().getActivity();
        // When the Activity is a listener but the data is null, control falls to the else branch,
        // where the null check on unSubscribeMessage keeps the bridge listener from being called
        // as well.
        if(unSubscribeMessage != null && currentActivity != null && currentActivity instanceof OnUnsubscribeMessageListener){
            ret = ((OnUnsubscribeMessageListener) currentActivity).onUnsubscribeMessage(unSubscribeMessage.subId,unSubscribeMessage.action);
        } else {
            JsBridge bridge = getJsBridge();
            if(bridge != null){
                OnUnsubscribeMessageListener listener = bridge.getUnSubscribeMessageListener();
                if(listener != null && unSubscribeMessage != null){
                    ret = listener.onUnsubscribeMessage(unSubscribeMessage.subId,unSubscribeMessage.action);
                }
            }
        }

        unSubscribeMessageResponse.status = ret ? 0 : 1;
        unSubscribeMessageResponse.message = ret ? "ok" : "failed";
        unSubscribeMessageResponse.data = new Object();
        // Set whatever ret is, so a failed unsubscribe is still forwarded to JS.
        jsNativeCommandResult.setStatus(10);
        return unSubscribeMessageResponse;
    }

    private static final class UnSubscribeMessageResponse{
        int status;
        String message;
        Object data;
    }

    private final static class UnSubscribeMessage{
        String subId;
        String handlerId;
        String action;
    }
}
