/*
 * Forwards a command result to js through jsBridge.jsResponseCallback only when its status is 10;
 * null results and any other status end with no callback.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.annotation.TargetApi;
import android.os.Build;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

/**
 * basic.webview.setNavigationBar callback handler
 */
public class NavigationBarResponseHandler extends JsAbstractResponseHandler {
    public NavigationBarResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        if(commandResult == null){
            return;
        }
        if(commandResult.getStatus() == 10){
            jsBridge.jsResponseCallback(getDataString(commandResult));
        }
    }
}
