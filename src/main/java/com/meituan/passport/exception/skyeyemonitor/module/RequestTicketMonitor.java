/*
 * Reports whether requesting a change-login ticket succeeded or failed, under the
 * "changeLogin_requestTicket" scene.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请 ticket
 */
public class RequestTicketMonitor implements SkyeyeEventModule {
    // 业务名称
    public String getBizName() {
        return "biz_passport";
    }

    // 场景名称
    public String getSceneName() {
        return "changeLogin_requestTicket";
    }

    public void reportRequestTicketFailed(ApiException e) {
        // A null exception still reports the failure, with null params; otherwise the map carries
        // the exception's code, message and type. Both branches use the same event code and
        // message, so only the payload tells them apart.
        if (e == null) {
            SkyeyeReporter.reportException(getBizName(), getSceneName(), "changeLogin_requestTicket_failed", "不返回 ticket", null);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
            SkyeyeReporter.reportException(getBizName(), getSceneName(), "changeLogin_requestTicket_failed", "不返回 ticket", params);
        }
    }

    public void reportRequestTicketSuccess() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "changeLogin_requestTicket_success", null);
    }
}
