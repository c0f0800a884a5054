/*
 * Passes each fingerprint result to the page by sending the getDataString text through the
 * bridge's jsResponseCallback, without the status or same-webview checks that GeoResponseHandler
 * makes.
 */
package com.meituan.android.mtnb.fingerprint;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class GetFingerprintResponseHandler extends JsAbstractWebviewCodeResponseHandler {
    public GetFingerprintResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        jsBridge.jsResponseCallback(getDataString(result));
    }
}
