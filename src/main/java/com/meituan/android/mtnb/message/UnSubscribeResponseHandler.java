/*
 * Forwards an unsubscribe command result to the JS side through the bridge if it is non-null with
 * status 10; otherwise nothing is sent, so JS receives no answer.
 */
package com.meituan.android.mtnb.message;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class UnSubscribeResponseHandler extends JsAbstractResponseHandler{
    public UnSubscribeResponseHandler(JsBridge jsBridge) {
       super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        if (commandResult != null && commandResult.getStatus() == 10) {
            jsBridge.jsResponseCallback(getDataString(commandResult));
        }
    }
}
