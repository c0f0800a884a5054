/*
 * Forwards authentication results to JS only when the status is not 12 and the result belongs to
 * this handler's WebView, so the interim "checking..." return is never sent.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class CheckAuthenticationResponseHandler extends JsAbstractWebviewCodeResponseHandler {
    public CheckAuthenticationResponseHandler(JsBridge webView) {
        super(webView);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if (result != null && result.getStatus() != 12 && isSameWebview(result)) {
            jsBridge.jsResponseCallback(getDataString(result));
        }
    }
}
