/*
 * Completes a login on the native side by storing the returned token as a cookie, then either
 * answering the page or loading the login url.
 */
package com.meituan.android.mtnb.account;

import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;
import com.meituan.android.mtnb.util.CookieUtils;

import java.net.HttpCookie;

public class LoginResponseHandler extends JsAbstractWebviewCodeResponseHandler {
    public LoginResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult jsNativeCommandResult) {

        // Status-12 results, the immediate return of a login still in progress, are skipped so
        // that only the later callback result acts.
        if (jsNativeCommandResult.getStatus() == 12) {
            return;
        }

        AbstractLoginCommand.LoginResult loginResult = null;
        if (jsNativeCommandResult.getInnerData() instanceof AbstractLoginCommand.LoginResult) {
            loginResult = (AbstractLoginCommand.LoginResult)jsNativeCommandResult.getInnerData();
            // A failed login with no response still carries the non-empty token "-1", so a cookie
            // token=-1 is set; the cookie is stored even when the bridge is gone.
            if (!TextUtils.isEmpty(loginResult.getToken())) {
                HttpCookie cookie = new HttpCookie("token",loginResult.getToken());
                CookieUtils.setCookie(cookie);
            }
        }

        if (null == jsBridge) {
            return;
        }


        // When isSameWebview is false, only an ok login loads the url from the login data, and a
        // failed one sends nothing.
        if (isSameWebview(jsNativeCommandResult)) {
            jsBridge.jsResponseCallback(getDataString(jsNativeCommandResult));
        }else {
            if (null != loginResult && loginResult.isOk()) {
                jsBridge.loadUrl(loginResult.getUrl());
            }
        }
    }
}
