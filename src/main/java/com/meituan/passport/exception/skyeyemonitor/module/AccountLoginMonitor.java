/*
 * Reports account-and-password login outcomes to SkyeyeReporter, each under the same business name
 * and the "account_login" scene with its own event code. Success, risk-rejection and server-error
 * events forward the caller's map unchanged. The other-error and wrong-password events instead
 * build their map from an ApiException's code, message and type.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录
 */
public class AccountLoginMonitor implements SkyeyeEventModule {

//    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "account_login";
    }

    /**
     * Passes the caller's map through unchanged as the success payload.
     */
    public void reportLoginSuccess(Map<String, Object> params) {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "account_login_success", params);
    }

    // 出现其它异常时上报该事件
    public void reportOtherError(ApiException e) {
        // A null exception sends nothing, so this event only counts failures that carry an
        // ApiException.
        if (e == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "account_login_other", "其它异常", params);
    }

    // 被风控拒绝时上报该事件
    public void reportRiskRejection(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "account_login_risk_rejection", "风控拒绝", params);
    }

    // 后台返回错误时上报该事件
    public void reportPassportError(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "account_login_passport_exception", "后台返回错误", params);
    }

    // 账号密码错误时上报该事件
    public void reportWrongPassword(ApiException e) {
        // Same null guard as the other-error path; only the event code and message text differ.
        if (e == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "account_login_password_wrong", "账号密码错误", params);
    }
}
