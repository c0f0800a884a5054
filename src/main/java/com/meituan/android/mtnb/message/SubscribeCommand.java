/*
 * Handles the JS subscribe command. The request's JSON carries an action and a handlerId. When the
 * action is non-empty, both go to the Activity if it implements OnSubscribeMessageListener,
 * otherwise to the bridge's subscribe listener. The reply echoes the handlerId back as subId, the
 * field the unsubscribe command reads.
 */
package com.meituan.android.mtnb.message;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class SubscribeCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        Gson g = new Gson();
        Subscribe subscribe = g.fromJson(message.getData(),Subscribe.class);

        // An empty action skips delivery, yet the reply below can still report success when a
        // handlerId was sent.
        if(subscribe != null && !TextUtils.isEmpty(subscribe.action)){
            Activity currentActivity = getJsBridge().getActivity();
            if(currentActivity != null && currentActivity instanceof OnSubscribeMessageListener){
                ((OnSubscribeMessageListener) currentActivity).onSubscribeMessage(subscribe.action,subscribe.handlerId);
            } else {
                JsBridge bridge = getJsBridge();
                if(bridge != null){
                    OnSubscribeMessageListener listener = bridge.getSubscribeMessageListener();
                    if(listener != null){
                        listener.onSubscribeMessage(subscribe.action,subscribe.handlerId);
                    }
                }
            }
        }

        SubscribeResponse subscribeResponse = new SubscribeResponse();
        // Success depends only on a non-empty handlerId, not on whether a listener was found. For
        // example, {"handlerId":"h1"} with no action yields status 0 and subId "h1".
        if(subscribe != null && !TextUtils.isEmpty(subscribe.handlerId)){
            SubscribeData subscribeData = new SubscribeData();
            subscribeData.subId = subscribe.handlerId;
            subscribeResponse.data = subscribeData;
            subscribeResponse.status = 0;
            subscribeResponse.message = "success";
        } else {
            subscribeResponse.status = 1;
            subscribeResponse.message = "fail";

        }

        // Status 10 lets the response handler forward the reply, the fail case included.
        jsNativeCommandResult.setStatus(10);
        return subscribeResponse;
    }

    private final class Subscribe{
        String action;
        String handlerId;
    }

    private static class SubscribeResponse{
        int status;
        String message;
        SubscribeData data;
    }

    private static class SubscribeData{
        String subId;
    }
}
