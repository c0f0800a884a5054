/*
 * Reports risk-control rejection of OAuth login for an already bound account, under the
 * "oauth_login_binded" scene, forwarding the caller's map. The business name is passed as a
 * literal rather than through a getter.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

public class OauthBindedLoginMonitor implements SkyeyeEventModule {
    //    场景名称
    public String getSceneName() {
        return "oauth_login_binded";
    }

    /**
     * 风控拒绝时上报
     */
    public void reportOauthBindedRiskRejection(Map<String, Object> params) {
        SkyeyeReporter.reportException("biz_passport",getSceneName(), "oauth_login_binded_risk_rejection", "风控拒绝", params);
    }
}
