/*
 * Reports logouts under the "passport_logout" scene. Normal logout is sent as a success event
 * without parameters, and forced logout as an exception event.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.HashMap;

/**
 * 退出登录
 */
public class PassportLogoutMonitor implements SkyeyeEventModule {


    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "passport_logout";
    }

    public void reportNormalLogout() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "passport_logout_normal", null);
    }

    /**
     * Takes a raw HashMap and forwards it as the payload.
     */
    public void reportAbnormalLogout(HashMap params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "passport_logout_abnormal", "被动退登", params);
    }
}
