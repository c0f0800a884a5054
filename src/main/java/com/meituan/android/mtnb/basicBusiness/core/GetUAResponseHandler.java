/*
 * Passes every user-agent result to JS without checking null, status or the source WebView.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class GetUAResponseHandler extends JsAbstractResponseHandler{
    public GetUAResponseHandler(JsBridge webView) {
        super(webView);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
            jsBridge.jsResponseCallback(getDataString(result));
    }
}
