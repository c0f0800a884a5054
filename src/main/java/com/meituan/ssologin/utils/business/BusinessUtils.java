/*
 * Holds login helpers: a check of whether the configured client id is the dx client id, two
 * builders that write the same seven login fields under identical JSON keys, and a dispatcher that
 * picks the next activity from session state and the app's login pattern.
 */
package com.meituan.ssologin.utils.business;

import android.app.Activity;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.RenewalSsoActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;

import org.json.JSONObject;

/**
 * 职责：登录相关的业务判断与 JSON 拼装。
 */
public class BusinessUtils {

    /**
     * 判断当前配置的 clientId 是否为 dx 客户端。
     */
    public static boolean isDxClient() {
        // Returns false when no config exists; otherwise it returns true only when the dx client
        // id equals the config's client id, compared with equals.
        return !(SsoSdk.getInstance().getConfig() == null
                || !AppInfo.getInstance().getDxClientId().equals(SsoSdk.getInstance().getConfig().getClientId()));
    }

    /**
     * 将 LoginResponse.Data 转为 JSON 字符串。
     */
    public static String buildLoginJson(LoginResponse.Data data) {
        JSONObject json = new JSONObject();
        // A failure while putting fields is logged, and the object built so far is still returned
        // as a string, so a caller may get fewer keys.
        try {
            json.put("ssoid", data.getSsoid());
            json.put("tgc", data.getTgc());
            json.put("tgcCookieExpireTime", data.getTgcCookieExpireTime());
            json.put("tgcCookieName", data.getTgcCookieName());
            json.put("account", data.getAccount());
            json.put("firstLoginType", data.getFirstLoginType());
            json.put("ssoIdExpireTime", data.getSsoIdExpireTime());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return json.toString();
    }

    /**
     * 将登录结果字段组装为 JSON。
     */
    public static String buildLoginJsonFromFields(String ssoid, String tgc, int expire, String cookieName,
                                                  String userName, String loginType, long ssoIdExpire) {
        // Uses the same keys in the same order as buildLoginJson, so both builders produce the
        // same JSON for the same values.
        JSONObject json = new JSONObject();
        try {
            json.put("ssoid", ssoid);
            json.put("tgc", tgc);
            json.put("tgcCookieExpireTime", expire);
            json.put("tgcCookieName", cookieName);
            json.put("account", userName);
            json.put("firstLoginType", loginType);
            json.put("ssoIdExpireTime", ssoIdExpire);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return json.toString();
    }

    /**
     * 启动登录的业务流程（根据是否已登录/登录类型选择页面）。
     */
    public static void startLoginFlow(Activity activity, String account) {
        CommonUtils.logWithClassTag(activity, "startActivity ========");
        // The order of the checks matters. An existing session always goes to renewal, whatever
        // the login pattern. Pattern 1 opens JTLoginActivity, pattern 2 chooses by whether
        // select-account login is enabled, and any other pattern starts nothing.
        if (LoginSession.getInstance().isLoggedIn()) {
            RenewalSsoActivity.start(activity, account);
        } else if (1 == AppInfo.getInstance().getLoginPattern()) {
            JTLoginActivity.launchOtherLoginSuccess(activity, account);
        } else if (2 == AppInfo.getInstance().getLoginPattern()) {
            if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
                VerifySMSAndPhoneActivity.startFromOtherLogin(activity, account);
            } else {
                VerifyAccountAndPhoneActivity.startAfterOtherLogin(activity, account);
            }
        }
    }
}
