/*
 * Reports change-login results under the "changeLogin" scene: a failure event with optional
 * exception details, and a success event with no payload.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 换登
 */
public class ChangeLoginMonitor implements SkyeyeEventModule {
    // 业务名称
    public String getBizName() {
        return "biz_passport";
    }

    // 场景名称
    public String getSceneName() {
        return "changeLogin";
    }

    public void reportChangeLoginFailed(ApiException e) {
        // Unlike the account-login monitor, a null exception still reports the failure, with null
        // params instead of code, message and type.
        if (e == null) {
            SkyeyeReporter.reportException(getBizName(), getSceneName(), "changeLogin_failed", "换登失败", null);
        } else {
            // Every value in this map is read from the exception.
            Map<String, Object> params = new HashMap<>();
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
            SkyeyeReporter.reportException(getBizName(), getSceneName(), "changeLogin_failed", "换登失败", params);
        }
    }

    // 换登成功时上报
    public void reportChangeLoginSuccess() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "changeLogin_success", null);
    }
}
