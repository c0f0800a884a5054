/*
 * Reports dynamic-code login outcomes under the "dynamic_login" scene. Success, risk-rejection and
 * server-error events forward the caller's map, while the other-error event builds its map from an
 * ApiException.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态密码登录/验证码登录
 */
public class DynamicLoginMonitor implements SkyeyeEventModule {
    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "dynamic_login";
    }

    /**
     * 登录成功时上报该事件
     */
    public void reportDynamicLoginSuccess(Map<String, Object> params) {

        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "dynamic_login_success", params);
    }

    /**
     * 出现其它异常时上报该事件
     */
    public void reportDynamicLoginOther(ApiException e) {
        // The map is created before the null check, so a null exception still reports the
        // other-error event, with an empty map rather than null. The account-login monitor, by
        // contrast, drops the report when the exception is null.
        Map<String, Object> params = new HashMap<>();
        if (e != null) {
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
        }
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "dynamic_login_other", "其它异常", params);
    }

    /**
     * 被风控拒绝时上报该事件
     */
    public void reportDynamicLoginRiskRejection(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "dynamic_login_risk_rejection", "风控拒绝", params);
    }

    /**
     * 后台返回错误时上报该事件
     */
    public void reportDynamicLoginPassportError(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "dynamic_login_passport_exception", "后台返回错误", params);
    }
}
