/*
 * Reports errors from the one-tap login dialog under the "passport_operator_login_dialog" scene,
 * tagging each report with the operator helper's version.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.utils.OperatorLoginHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

/**
 * 一键登录弹窗
 */
public class OperatorLoginDialogMonitor implements SkyeyeEventModule {
    //    业务名称
    public String getBizName() {
        return "biz_passport";
    }

    //    场景名称
    public String getSceneName() {
        return "passport_operator_login_dialog";
    }

    /**
     * 一键登录弹窗登录
     */
    public void reportOperatorLoginDialogError(Map<String, Object> params) {
        // 附带运营商的 cid 类型
        params.put("cidType", OperatorLoginHelper.getVersion());
        // The cidType entry is written into the caller's own map before the report, so that map
        // still holds the entry after this call returns.
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "operator_login_dialog_meituan_login_passport_exception", "401~405错误", params);
    }
}
