package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;

/**
 * Asks whether the signed-in user may log out; registered with the service loader under
 * "passport.check.logout.service".
 */
public interface CheckLogoutServiceProvider {
    void canLogoutAsync(String url, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback);
}
