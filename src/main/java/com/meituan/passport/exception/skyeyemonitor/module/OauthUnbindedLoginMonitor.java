/*
 * Reports OAuth login outcomes for an account not yet bound, under the "oauth_login_unbinded"
 * scene, with success, other-error and risk-rejection events.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

public class OauthUnbindedLoginMonitor implements SkyeyeEventModule {

    //    场景名称
    public String getSceneName() {
        return "oauth_login_unbinded";
    }

    /**
     * 登录成功时上报该事件
     */
    public void reportOauthUnbindedSuccess(Map<String, Object> params) {
        // Forwards the caller's map unchanged.
        SkyeyeReporter.reportSuccess( "biz_passport",getSceneName(), "oauth_login_unbinded_success", params);
    }

    /**
     * 出现其它异常时上报该事件
     */
    public void reportOauthUnbindedOther(ApiException e, String oauthType) {
        // With a null exception the map stays empty, so oauthType is dropped as well, even when it
        // is given. With an exception, the map gets code, message, type and the caller's
        // "oauth_type" value.
        Map<String, Object> params = new HashMap<>();
        if (e != null) {
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
            params.put("oauth_type", oauthType);
        }
        SkyeyeReporter.reportException( "biz_passport",getSceneName(), "oauth_login_unbinded_other", "其它异常", params);
    }

    /**
     * 风控拒绝时上报
     */
    public void reportOauthUnbindedRiskRejection(Map<String, Object> params) {
        SkyeyeReporter.reportException("biz_passport",  getSceneName(), "oauth_login_unbinded_risk_rejection", "风控拒绝", params);
    }
}
