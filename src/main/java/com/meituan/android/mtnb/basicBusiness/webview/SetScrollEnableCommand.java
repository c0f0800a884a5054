/*
 * Parses the page's JSON into a Scroll value and passes the normalized enable flag to the activity
 * when it implements OnWebviewChangedListener, otherwise to the bridge's webview-changed listener.
 * Data that parses to null skips the listeners and yields message "failed" instead of "success".
 * The response status is 0 either way, and the result gets status 10 for the response handler.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class SetScrollEnableCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        Scroll scroll = new Gson().fromJson(message.getData(), Scroll.class);
        CommonResponse cr = new CommonResponse();
        if (scroll != null) {
            // Any nonzero value becomes 1, so 5 or -1 both reach the listener as 1 and listeners
            // only ever see 0 or 1.
            if (scroll.enable != 0) {
                scroll.enable = 1;
            }
            JsBridge bridge = getJsBridge();
            if(bridge != null) {
                Activity a = bridge.getActivity();
                if(a != null && a instanceof OnWebviewChangedListener) {
                    ((OnWebviewChangedListener) a).onScrollEnableChanged(scroll.enable);
                }else{
                    OnWebviewChangedListener listener = bridge.getWebviewChangedListener();
                    if (listener != null) {
                        listener.onScrollEnableChanged(scroll.enable);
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

    class Scroll {
        int enable;
    }
}
