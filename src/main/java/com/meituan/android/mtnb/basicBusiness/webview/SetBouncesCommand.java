/*
 * Parses the page's JSON data into a Bounces object and passes its enable value to the activity
 * when it implements OnWebviewChangedListener, otherwise to the bridge's webview-changed listener.
 * Data that parses to null skips the listeners and yields message "failed" instead of "success".
 * The returned CommonResponse has status 0 either way.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class SetBouncesCommand extends JsAbstractWebviewCodeCommand {
    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        CommonResponse cr = new CommonResponse();
        Bounces bounces = new Gson().fromJson(message.getData(), Bounces.class);
        if (bounces != null) {
            JsBridge bridge = getJsBridge();
            if(bridge != null) {
                Activity a = bridge.getActivity();
                if(a != null && a instanceof OnWebviewChangedListener) {
                    ((OnWebviewChangedListener) a).onBouncesEnableChanged(bounces.enable);
                }else{
                    OnWebviewChangedListener listener = bridge.getWebviewChangedListener();
                    if (listener != null) {
                        listener.onBouncesEnableChanged(bounces.enable);
                    }
                }
            }
            cr.message = "success";
        } else {
            cr.message = "failed";
        }
        // Status 10 is the value SetBouncesResponseHandler checks before it sends the result back
        // to the page.
        result.setStatus(10);
        cr.status = 0;
        return cr;
    }

    /**
     * Gson target for the page data; enable is forwarded unchanged, so any integer reaches the
     * listener.
     */
    class Bounces {
        int enable;
    }
}
