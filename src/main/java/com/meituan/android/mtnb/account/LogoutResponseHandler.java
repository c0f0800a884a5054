/*
 * Handles the result of a logout command, except results with status 12, which are skipped. A
 * successful LogoutResult first clears the stored token cookie. The result is then sent back as a
 * JS callback to the WebView that issued the command. For any other WebView, a successful logout
 * with a non-empty URL makes that WebView load the URL.
 */
package com.meituan.android.mtnb.account;

import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;
import com.meituan.android.mtnb.util.CookieUtils;

import java.net.HttpCookie;

public class LogoutResponseHandler extends JsAbstractWebviewCodeResponseHandler {
    public LogoutResponseHandler(JsBridge webView) {
        super(webView);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if (result.getStatus() != 12) {
            // Stays null when the inner data is not a LogoutResult, which also blocks the URL load
            // further down.
            AbstractLogoutCommand.LogoutResult logoutResult = null;
            if (result.getInnerData() instanceof AbstractLogoutCommand.LogoutResult) {
                logoutResult = (AbstractLogoutCommand.LogoutResult) result.getInnerData();
                if (logoutResult.isLogoutOk()) {
                    // 清除本地cookie保存的token
                    HttpCookie skidCookie = new HttpCookie("token", "");
                    CookieUtils.setCookie(skidCookie);
                }
            }

            if (jsBridge != null) {
                // The callback goes only to the issuing WebView; other WebViews can react only
                // through the URL load.
                if (isSameWebview(result)) {
                    jsBridge.jsResponseCallback(getDataString(result));
                } else {
                    // 当前不是注销命令发出的WebView，直接跳转url
                    // 当注销成功，并且url不为空，才会触发跳转。
                    if (logoutResult != null && logoutResult.isLogoutOk() && !TextUtils.isEmpty(logoutResult.getUrl())) {
                        jsBridge.loadUrl(logoutResult.getUrl());
                    }
                }
            }
        }
    }
}
