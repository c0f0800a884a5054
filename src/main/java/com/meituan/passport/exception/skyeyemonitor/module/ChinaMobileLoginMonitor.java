/*
 * Reports server-side errors from one carrier's one-tap login under its own scene, forwarding the
 * caller's map as the payload. This is its only reporting method, so no success event comes from
 * this class.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

/**
 * 中国移动一键登录
 */
public class ChinaMobileLoginMonitor implements SkyeyeEventModule {
    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "chinamobile_meituan_login";
    }

    /**
     * 中国移动一键登录
     */
    public void reportChinaMobileLoginError(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "chinamobile_meituan_login_passport_exception", "后台返回错误", params);
    }
}
