/*
 * Sends every getCity result to the page via jsResponseCallback. Unlike GeoResponseHandler, it
 * extends JsAbstractResponseHandler and checks neither the status nor the webview.
 */
package com.meituan.android.mtnb.geo;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class GetCityResponseHandler extends JsAbstractResponseHandler {

    public GetCityResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        jsBridge.jsResponseCallback(getDataString(commandResult));
    }
}
