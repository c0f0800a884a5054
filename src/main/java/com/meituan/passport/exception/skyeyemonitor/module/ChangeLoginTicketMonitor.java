/*
 * Reports whether getting a ticket for change login failed or succeeded, under the
 * "changeLogin_getTicket" scene. Neither event carries parameters, so the reports record only that
 * the step happened, not why it failed.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

/**
 * 获取 ticket
 */
public class ChangeLoginTicketMonitor implements SkyeyeEventModule {
    public String getBizName() {
        return "biz_passport";
    }

    public String getSceneName() {
        return "changeLogin_getTicket";
    }

    // 获取 ticket 失败时上报
    public void reportTicketFailed() {
        SkyeyeReporter.reportException(getBizName(), getSceneName(), "changeLogin_getTicket_failed", "获取 ticket 失败", null);
    }

    // 获取 ticket 成功时上报
    public void reportTicketSuccess() {
        SkyeyeReporter.reportSuccess(getBizName(), getSceneName(), "changeLogin_getTicket_success", null);
    }
}
