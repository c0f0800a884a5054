/*
 * Forwards a command result to js through jsBridge.jsResponseCallback only when it carries status
 * 10; null results and other statuses are dropped. SetBackgroundColorCommand sets status 10 on
 * every result it returns.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class SetBackgroundColorResponseHandler extends JsAbstractResponseHandler {
    public SetBackgroundColorResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }


    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        if(commandResult == null || commandResult.getStatus() != 10){
            return ;
        }
        jsBridge.jsResponseCallback(getDataString(commandResult));
    }
}
