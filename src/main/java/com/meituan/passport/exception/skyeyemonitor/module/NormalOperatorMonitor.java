/*
 * Reports the result of the carrier number pre-fetch on the normal operator screen, under the
 * "normal_operator_show" scene. Failure goes out as an exception event with a fixed message and
 * success as a success event; both forward the caller's map.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

public class NormalOperatorMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "normal_operator_show";
    }

    /**
     * 获取中国移动取号结果
     */
    public void reportNormalGetMobileFailure(Map<String, Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "chinamobile_normal_get_mobile_failed", "预取号失败", params);
    }

    public void reportNormalGetMobileSuccess(Map<String, Object> params) {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "chinamobile_normal_get_mobile_success", params);
    }
}
