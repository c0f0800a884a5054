/*
 * Reports identity-verification outcomes under the "identify_verification" scene, splitting
 * failures into two events by the ApiException's code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二次放号
 */
public class IdentifyVerificationMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "identify_verification";
    }

    public void reportIdentifyVerificationSuccess(Map<String, Object> params) {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "identify_verification_success", params);
    }

    public void reportIdentifyVerificationError(ApiException e) {
        // A null exception reports nothing.
        if (e == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code", e.code);
        params.put("message", e.getMessage());
        params.put("type", e.type);
        String categoryName = getBizName();
        String sceneName = getSceneName();
        String eventCode = "identify_verification_failed";
        String message = "二次放号失败";
        // Codes 101202, 101203 and 101211 share one case that swaps in the moneycheck event code
        // and message; any other code keeps the default failed event. For example, code 101203
        // reports "identify_verification_moneycheck", while 101204 reports
        // "identify_verification_failed". In both cases the map still holds code, message and
        // type.
        switch (e.code) {
            case 101202:
            case 101203:
            case 101211:
                eventCode = "identify_verification_moneycheck";
                message = "二次放号资产校验";
                break;
        }
        SkyeyeReporter.reportException(categoryName, sceneName, eventCode, message, params);
    }
}
