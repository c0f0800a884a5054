/*
 * Sends a check-version result to JS only when its status is 10 and drops every other status. It
 * does not check which WebView issued the command.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class CheckVersionResponseHandler extends JsAbstractResponseHandler{
    public CheckVersionResponseHandler(JsBridge webView) {
        super(webView);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if(result!=null && result.getStatus()== 10) {
            jsBridge.jsResponseCallback(getDataString(result));
        }
    }
}
