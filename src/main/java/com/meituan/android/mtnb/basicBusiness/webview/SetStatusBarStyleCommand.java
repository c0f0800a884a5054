/*
 * Parses the page's JSON into a StatusBarStyle and passes the style integer unchanged to the
 * activity when it implements OnWebviewChangedListener, otherwise to the bridge's webview-changed
 * listener. Data that parses to null skips the listeners and yields message "failed" instead of
 * "success". The response status is 0 either way, and the result gets status 10, which
 * SetStatusBarStyleResponseHandler requires.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class SetStatusBarStyleCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        StatusBarStyle statusBarStyle = new Gson().fromJson(message.getData(), StatusBarStyle.class);
        CommonResponse cr = new CommonResponse();
        if (statusBarStyle != null) {
            JsBridge bridge = getJsBridge();
            if(bridge != null) {
                Activity a = bridge.getActivity();
                if(a != null && a instanceof OnWebviewChangedListener) {
                    ((OnWebviewChangedListener) a).onStatusBarStyleChanged(statusBarStyle.style);
                }else{
                    OnWebviewChangedListener listener = bridge.getWebviewChangedListener();
                    if (listener != null) {
                        listener.onStatusBarStyleChanged(statusBarStyle.style);
                    }
                }
            }
            cr.message = "success";
        } else {
            cr.message = "failed";
        }
        result.setStatus(10);
        cr.status = 0;
        return cr;
    }

    class StatusBarStyle {
        int style;
    }
}
