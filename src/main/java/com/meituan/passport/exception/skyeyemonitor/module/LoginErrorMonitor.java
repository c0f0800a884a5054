/*
 * Reports login error codes 401 through 405 as exception events, giving each code its own event
 * name built from that code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.Map;

/**
 * 登录错误统计
 */
public class LoginErrorMonitor implements SkyeyeEventModule {
    /**
     * This value is passed in the second argument slot, where the other monitors pass their scene
     * name.
     */
    public String getCategoryName() {
        return "login_error";
    }

    /**
     * Only the five listed codes report anything; any other value, such as 400 or 406, matches no
     * case, and the method returns without a report. Each case passes "biz_passport", then
     * "login_error", then "login_error_" plus the code, then the code as text, and finally the
     * caller's params. For example, 403 yields "login_error_403" and "403".
     */
    public void reportLoginErrorCode(int errorCode, Map<String, Object> params) {
        String categoryName;
        String sceneName;
        String code;
        switch (errorCode) {
            case 401:
                categoryName = getCategoryName();
                sceneName = "login_error_401";
                code = "401";
                SkyeyeReporter.reportException("biz_passport", categoryName, sceneName, code, params);
                break;
            case 402:
                categoryName = getCategoryName();
                sceneName = "login_error_402";
                code = "402";
                SkyeyeReporter.reportException("biz_passport", categoryName, sceneName, code, params);
                break;
            case 403:
                categoryName = getCategoryName();
                sceneName = "login_error_403";
                code = "403";
                SkyeyeReporter.reportException("biz_passport", categoryName, sceneName, code, params);
                break;
            case 404:
                categoryName = getCategoryName();
                sceneName = "login_error_404";
                code = "404";
                SkyeyeReporter.reportException("biz_passport", categoryName, sceneName, code, params);
                break;
            case 405:
                categoryName = getCategoryName();
                sceneName = "login_error_405";
                code = "405";
                SkyeyeReporter.reportException("biz_passport", categoryName, sceneName, code, params);
                break;
        }

    }
}
