/*
 * Reports errors from another carrier's one-tap login under its own scene, forwarding the caller's
 * map. The message text names the 401–405 range, but this method checks no code, so the caller
 * decides which errors reach it.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

/**
 * 中国联通一键登录
 */
public class ChinaUnicomLoginMonitor implements SkyeyeEventModule {
    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "chinaunicom_meituan_login";
    }

    /**
     * 中国联通一键登录
     */
    public void reportChinaUnicomLoginError(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "chinaunicom_meituan_login_passport_exception", "401~405错误", params);
    }
}
