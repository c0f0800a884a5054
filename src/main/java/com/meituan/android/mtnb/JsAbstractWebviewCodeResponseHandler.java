/*
 * Response-handler base that reads the InnerData a webview-code command attached and checks
 * whether a result came from the WebView this handler's bridge currently holds.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;

public abstract class JsAbstractWebviewCodeResponseHandler extends JsAbstractResponseHandler {
    public JsAbstractWebviewCodeResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    protected <T> T getResultData(JsNativeCommandResult commandResult, Class<T> cls) {
        if (commandResult == null) {
            return null;
        }
        Object object = commandResult.getInnerData();
        // Returns null when the inner data is absent or not of type cls.
        T t = getDataInstance(object, cls);
        return t;
    }

    protected boolean isSameWebview(JsNativeCommandResult commandResult) {
        boolean isSameWebView = false;
        if (commandResult == null || jsBridge == null || jsBridge.getWebView() == null) {
            return isSameWebView;
        }
        Object object = commandResult.getInnerData();
        if (object == null || !(object instanceof JsAbstractWebviewCodeCommand.InnerData)) {
            return isSameWebView;
        }
        JsAbstractWebviewCodeCommand.InnerData innerData = (JsAbstractWebviewCodeCommand.InnerData) object;
        // Compares hash-code strings, e.g. a result stamped "12345" matches when the current
        // WebView's hashCode is 12345; a missing bridge, WebView or InnerData gives false.
        String currentWebViewCode = "" + jsBridge.getWebView().hashCode();
        String lastWebViewCode = innerData.getWebViewCode();
        isSameWebView = TextUtils.equals(currentWebViewCode, lastWebViewCode);
        return isSameWebView;
    }
}
