/*
 * Reports shared-login outcomes under the "new_share_login" scene, holding the business and scene
 * names in constants instead of a business-name getter. Success, risk-rejection and server-error
 * events forward the caller's map, while the other-error event builds its own map from an
 * ApiException.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 共享登录埋点
 */
public class NewShareLoginMonitor implements SkyeyeEventModule {

    private static final String BIZ_NAME = "biz_passport";
    private static final String SCENE_NAME = "new_share_login";

    // 场景名称
    public String getSceneName() {
        return SCENE_NAME;
    }

    /**
     * 共享登录成功
     */
    public void reportNewShareLoginSuccess(Map<String, Object> params) {
        SkyeyeReporter.reportSuccess(BIZ_NAME, getSceneName(), "new_share_login_success", params);
    }

    /**
     * 共享登录失败
     */
    public void reportNewShareLoginOther(ApiException e) {
        // A null exception still reports, with an empty map. A non-null one adds a fourth key,
        // "data", holding the exception's toString() text alongside code, message and type.
        Map<String, Object> params = new HashMap<>();
        if (e != null) {
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
            params.put("data", e.toString());
        }
        SkyeyeReporter.reportException(BIZ_NAME, getSceneName(), "new_share_login_other", "其它异常", params);
    }

    /**
     * 共享登录风控拦截
     */
    public void reportNewShareLoginRiskRejection(Map<String, Object> params) {
        SkyeyeReporter.reportException(BIZ_NAME, getSceneName(), "new_share_login_risk_rejection", "风控拒绝", params);
    }

    /**
     * 共享登录后台报错
     */
    public void reportNewShareLoginPassportError(Map<String, Object> params) {
        SkyeyeReporter.reportException(BIZ_NAME, getSceneName(), "new_share_login_passport_exception", "后台返回错误", params);
    }

}
