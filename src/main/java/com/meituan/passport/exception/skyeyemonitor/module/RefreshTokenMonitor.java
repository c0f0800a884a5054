/*
 * Reports the course of a token refresh under the "refresh_token" scene: a begin event, a success
 * event, and a failure event whose event code depends on the error.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷新账号 token
 */
public class RefreshTokenMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "refresh_token";
    }

    public void reportRefreshBegin() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "refresh_token_begin", null);
    }

    public void reportRefreshSuccess() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "refresh_token_success", null);
    }

    public void reportRefreshFailed(Throwable t) {
        String eventCode = "refresh_token_failed_other";
        // Only an ApiException gets details and a code-specific event: 401 and 403 map to their
        // own event codes, and any other code keeps "refresh_token_failed_other". For example,
        // code 403 reports "refresh_token_failed_403".
        if (t instanceof ApiException) {
            ApiException e = (ApiException) t;
            Map<String, Object> params = new HashMap<>();
            params.put("code", e.code);
            params.put("message", e.getMessage());
            params.put("type", e.type);
            switch (e.code) {
                case 401:
                    eventCode = "refresh_token_failed_401";
                    break;

                case 403:
                    eventCode = "refresh_token_failed_403";
                    break;
            }
            SkyeyeReporter.reportException(getBizName(), getSceneName(), eventCode, "刷新失败", params);

        } else {
            // Any other Throwable reports the other event with null params, and so does null,
            // since instanceof is false for null.
            SkyeyeReporter.reportException(getBizName(), getSceneName(), "refresh_token_failed_other", "刷新失败", null);
        }

    }
}
