/*
 * Static entry points that return new monitors typed only as MonitorListener of User, so callers
 * never see the concrete classes.
 */
package com.meituan.passport.exception.monitor;

import com.meituan.passport.pojo.User;

public class MonitorFactory {

    public static MonitorListener<User> createErrorCodeMonitor(int code) {
        return new ErrorCodeMonitor(code);
    }

    public static MonitorListener<User> createDynamicDetailMonitor(boolean isSignup) {
        return new DynamicDetailMonitor(isSignup);
    }
}
