/*
 * Forwards every non-null delay result to JS whatever its status, 12 included, and whichever
 * WebView it came from.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class DelayCommandResponseHandler extends JsAbstractResponseHandler {

    public DelayCommandResponseHandler(JsBridge webView) {
        super(webView);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if(result!=null) {
            jsBridge.jsResponseCallback(getDataString(result));
        }
    }
}
