/*
 * Sends the result's data string back to the page through the bridge callback. This happens only
 * when the result is non-null and has status 10; any other result is dropped and nothing is sent.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class SetStatusBarStyleResponseHandler extends JsAbstractResponseHandler {

    public SetStatusBarStyleResponseHandler(JsBridge bridge) {
        super(bridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if (result == null) return;
        if (result.getStatus() == 10) {
            jsBridge.jsResponseCallback(getDataString(result));
        }
    }
}
