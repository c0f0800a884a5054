/*
 * Logs the user out for the page. After checking that a jsb performer exists, it clears cookies,
 * passes itself to the performer's logout, and writes a tagged network log with the page's base
 * URL. A KnbWebDelegate host clears cookies through its own removeCookies. Any other host removes
 * all cookies and session cookies from the shared WebView CookieManager.
 */
package com.dianping.titans.js.jshandler;

import android.webkit.CookieManager;

import com.dianping.networklog.NetworkLog;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.JsbPerformerManager;
import com.dianping.titans.js.TypedJsHandler;
import com.dianping.titansmodel.BaseResult;
import com.sankuai.meituan.android.knb.bean.JsErrorCode;
import com.sankuai.titans.knbweb.delegate.KnbWebDelegate;
import com.sankuai.titans.protocol.utils.UrlUtils;

import org.json.JSONObject;

public class LogoutHandler extends TypedJsHandler<JSONObject, BaseResult> {
    @Override
    public void exec() {
        if (JsbPerformerManager.getJsbPerformer() == null) {
            jsCallbackError(JsErrorCode.NOT_INITIALIZED.getCode(), "jsbPerformer not init");
            return;
        }
        JsHost host = jsHost();
        if (host instanceof KnbWebDelegate) {
            ((KnbWebDelegate) host).removeCookies();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            // Passing null means no completion callback is awaited for either removal.
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
        }
        JsbPerformerManager.getJsbPerformer().logout(this);
        NetworkLog.writeTagged("logout@logout: url is : " + UrlUtils.getBaseUrl(jsHost().getUrl()), 35, new String[]{"login"});
    }
}
