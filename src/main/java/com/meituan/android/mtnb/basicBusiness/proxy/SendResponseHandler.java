/*
 * Passes proxy send results back to js through jsBridge.jsResponseCallback. It skips status 12,
 * the status SendCommand.onExecute sets while a request is in flight, and any result that
 * isSameWebview rejects.
 */
package com.meituan.android.mtnb.basicBusiness.proxy;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

/**
 * http response handler
 *
 */
public class SendResponseHandler extends JsAbstractWebviewCodeResponseHandler {

    public SendResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }


    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        if(commandResult.getStatus() != 12 && isSameWebview(commandResult)){
            jsBridge.jsResponseCallback(getDataString(commandResult));
        }
    }

}
