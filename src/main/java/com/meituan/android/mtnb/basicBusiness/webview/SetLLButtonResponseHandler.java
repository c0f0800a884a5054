/*
 * Sends the result's data string to the page through the bridge callback. It does not check for a
 * null result or for status 10.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class SetLLButtonResponseHandler extends JsAbstractWebviewCodeResponseHandler {

    public SetLLButtonResponseHandler(JsBridge bridge) {
        super(bridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        jsBridge.jsResponseCallback(getDataString(result));
    }
}
