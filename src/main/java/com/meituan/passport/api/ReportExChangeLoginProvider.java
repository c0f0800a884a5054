package com.meituan.passport.api;

import com.meituan.passport.pojo.User;

/**
 * Reports a switch from one signed-in user to another; registered with the service loader under
 * "passport.exchange.report".
 */
public interface ReportExChangeLoginProvider {
    void reportExChangeableUserLogin(User fall, User fallAfter);
}
