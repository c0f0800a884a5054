/*
 * Base for commands that record which WebView they were bound to, so responses can later be
 * matched to it. setJsBridge keeps the bridge weakly and stores the WebView's hash code as a
 * string. toNotify stamps that code into the result's InnerData before the usual notification.
 */
package com.meituan.android.mtnb;

import android.webkit.WebView;

import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;

import java.lang.ref.WeakReference;

public abstract class JsAbstractWebviewCodeCommand extends JsAbstractNativeCommand { //命令的基类
    protected WeakReference<JsBridge> jsBridgeWeakReference;
    protected String webViewCode;

    public JsAbstractWebviewCodeCommand() {
    }

    @Override
    public void setJsBridge(JsNativeBridge jsBridge) {
        if (jsBridge != null) {
            // The cast requires the bridge to be a JsBridge; any other JsNativeBridge throws
            // ClassCastException.
            jsBridgeWeakReference = new WeakReference<JsBridge>((JsBridge) jsBridge);
            WebView webView = jsBridge.getWebView();
            if (webView != null) {
                webViewCode = "" + webView.hashCode();
            }
        }
    }

    protected JsBridge getJsBridge() {
        return jsBridgeWeakReference == null ? null : jsBridgeWeakReference.get();
    }

    /**
     * 通知监听器
     *
     * @param commandResult 业务方的数据
     */
    @Override
    protected void toNotify(JsNativeCommandResult commandResult, Object object) {
        // Unlike the base, a null return from onExecute ends here, so no handler id is filled and
        // listeners are not told.
        if (commandResult == null || object == null) {
            return;
        }
        if (commandResult.getInnerData() == null) {
            InnerData innerData = new InnerData();
            commandResult.setInnerData(innerData);
        }
        // Inner data of another type, set by the subclass, is left as is.
        if (commandResult.getInnerData() instanceof InnerData) {
            InnerData innerData = (InnerData) commandResult.getInnerData();
            innerData.setWebViewCode(webViewCode);
        }
        super.toNotify(commandResult,object);
    }

    public static class InnerData { //内置的数据，用来做一些特殊判断
        String webViewCode;

        public String getWebViewCode() {
            return webViewCode;
        }

        public void setWebViewCode(String webViewCode) {
            this.webViewCode = webViewCode;
        }
    }
}
