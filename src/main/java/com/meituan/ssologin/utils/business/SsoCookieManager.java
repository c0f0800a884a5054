/*
 * Writes the login ticket cookie into the WebView cookie store for the current environment's SSO
 * host, under both the http and https schemes, then flushes the store. A lazily created singleton
 * behind double-checked locking exposes the single method.
 */
package com.meituan.ssologin.utils.business;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 负责 WebView CookieManager 的写入与 flush。
 */
public class SsoCookieManager {

    private static volatile SsoCookieManager instance;

    private SsoCookieManager() {}

    public static SsoCookieManager getInstance() {
        if (instance == null) {
            synchronized (SsoCookieManager.class) {
                if (instance == null) {
                    instance = new SsoCookieManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将 cookie 分别以 http 与 https 写入 WebView 的 CookieManager，过期时间为当前时间加 ssoIdExpire 秒。
     */
    public void renewSsoid(long ssoIdExpire, String tgcCookieName, String tgc) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Expiry is now plus ssoIdExpire seconds; e.g. 3600 adds 3,600,000 ms. The Date's
            // default toString text becomes the Expires attribute.
            long timeMills = ssoIdExpire * 1000L + System.currentTimeMillis();
            String day = "" + new Date(timeMills);

            // The ticket is URL-encoded as UTF-8 so separator characters inside tgc cannot split
            // the cookie string. Each setCookie is asynchronous, and its callback only logs the
            // result.
            cookieManager.setCookie("http://" + EnvManager.getCurrent().getSsoHost(),
                    tgcCookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";" + "Expires" + "=" + day,
                    new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            CommonUtils.logWithClassTag("CookieHelper", "renewalSsoid http setCookie  = " + aBoolean);
                        }
                    });

            cookieManager.setCookie("https://" + EnvManager.getCurrent().getSsoHost(),
                    tgcCookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";" + "Expires" + "=" + day,
                    new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            CommonUtils.logWithClassTag("CookieHelper", "renewalSsoid https setCookie  = " + aBoolean);
                        }
                    });
            // flush persists both pending cookies. The catch covers only the encoding exception,
            // so any other exception reaches the caller.
            cookieManager.flush();
        } catch (UnsupportedEncodingException e) {
            CommonUtils.logException(e);
        }
    }
}
