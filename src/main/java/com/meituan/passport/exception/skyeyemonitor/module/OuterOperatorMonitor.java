/*
 * Reports the carrier number pre-fetch result for the outer operator screen, under the
 * "outer_operator_show" scene. It mirrors the normal operator monitor, differing only in scene
 * name and event codes, and both methods forward the caller's map.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

public class OuterOperatorMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "outer_operator_show";
    }

    /**
     * 获取中国移动取号结果
     */
    public void reportOuterGetMobileFailure(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "chinamobile_outer_get_mobile_failed", "预取号失败", params);
    }

    public void reportOuterGetMobileSuccess(Map<String, Object> params) {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "chinamobile_outer_get_mobile_success", params);
    }
}
