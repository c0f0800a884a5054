/*
 * Parses a flag from the page's JSON and passes it to onNavigationBarHidden. The receiver is the
 * activity if it implements OnWebviewChangedListener, otherwise the JsBridge's webview-changed
 * listener. It returns status 0 and "success" and sets result status 10 even when the data parses
 * to null or no bridge exists.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class SetNavigationBarCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        NavigationBarFlag navigationBarFlag = new Gson().fromJson(message.getData(), NavigationBarFlag.class);
        JsNativeBridge jsNativeBridge=getJsBridge();
        if (navigationBarFlag != null && jsNativeBridge != null) {
            Activity a = jsNativeBridge.getActivity();
            if(a != null && a instanceof OnWebviewChangedListener) {
                ((OnWebviewChangedListener) a).onNavigationBarHidden(navigationBarFlag.flag);
            }else if(jsNativeBridge instanceof JsBridge){
                OnWebviewChangedListener listener = ((JsBridge) jsNativeBridge).getWebviewChangedListener();
                if (listener != null) {
                    listener.onNavigationBarHidden(navigationBarFlag.flag);
                }
            }
        }
        CommonResponse cr = new CommonResponse();
        cr.status = 0;
        cr.message = "success";
        result.setStatus(10);
        return cr;
    }

    class NavigationBarFlag {
        int flag;
    }
}
