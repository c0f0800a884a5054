/*
 * Reports password-recovery outcomes under the "retrieve_password" scene, sorting failures by the
 * ApiException's code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class RetrievePasswordMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "retrieve_password";
    }

    public void reportRetrievePasswordSuccess(Map<String,Object> params) {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "retrieve_password_success", params);
    }

    public void reportRetrievePasswordFailure(ApiException e) {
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
        String eventCode = "retrieve_password_failed";
        String message = "找回密码失败";

        // Codes 101016 and 101084 share one case that swaps in the
        // "retrieve_password_userset_error" event and its message; any other code keeps
        // "retrieve_password_failed". For example, 101084 reports the userset event while 101085
        // reports the plain failure, and both carry code, message and type.
        switch (e.code) {
            case 101016:
            case 101084:
                eventCode = "retrieve_password_userset_error";
                message = "密码设置不合规范";
                break;
        }
        SkyeyeReporter.reportException(categoryName, sceneName, eventCode, message, params);
    }
}
