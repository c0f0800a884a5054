/*
 * Passes the data string of a getUserInfo result straight to the page through the bridge's
 * jsResponseCallback, with no status check.
 */
package com.meituan.android.mtnb.account;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class GetUserInfoResponseHandler extends JsAbstractWebviewCodeResponseHandler{
    public GetUserInfoResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult jsNativeCommandResult) {
        jsBridge.jsResponseCallback(getDataString(jsNativeCommandResult));
    }
}
