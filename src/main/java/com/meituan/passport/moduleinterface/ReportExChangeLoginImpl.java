package com.meituan.passport.moduleinterface;

import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.ExChangeLoginReporter;

/**
 * Implements ReportExChangeLoginProvider by passing both User arguments, in the same order, to
 * ExChangeLoginReporter.report.
 */
public class ReportExChangeLoginImpl implements ReportExChangeLoginProvider {
    @Override
    public void reportExChangeableUserLogin(User fall, User fallAfter) {
        ExChangeLoginReporter.report(fall, fallAfter);
    }
}
