/*
 * Reports whether fetching an image resource succeeded or failed under the "outer_mop_operator"
 * scene. Both methods forward the caller's map unchanged, and the failure event adds a fixed
 * message text.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

/**
 * 获取图片资源
 */
public class MopImageMonitor implements SkyeyeEventModule {

    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "outer_mop_operator";
    }

    public void reportMopImageSuccess(Map<String,Object> params) {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "mop_image_success", params);
    }

    public void reportMopImageFailure(Map<String,Object> params) {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "mop_image_failed", "获取资源图片失败", params);
    }
}
