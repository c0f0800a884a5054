/*
 * Reports whether normal login was initialized, under the "outer_request" scene. The init event
 * goes out through reportException with an empty message, and the not-init event through
 * reportSuccess; neither carries parameters.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

public class NormalLoginMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "outer_request";
    }

    public void reportLoginInit() {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "normal_login_init", "", null);
    }

    public void reportLoginNotInit() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "normal_login_not_init", null);
    }
}
