/*
 * Links passport code to optional providers: each method looks up providers by interface and key,
 * uses only the first one, and falls back when none is registered. The fallbacks differ:
 * checkCanLogout reports failure to the callback, getOperatorSecurityPhone returns an empty
 * string, and reportExchangeLogin does nothing.
 */
package com.meituan.passport.utils;

import com.meituan.passport.api.CheckLogoutServiceProvider;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.pojo.User;

import java.util.List;

public class PassportMiscUtils {

    /**
     * This method answers the callback only when no provider is found; otherwise the callback goes
     * to canLogoutAsync, which must call it. If the first provider is null, this method invokes
     * nothing.
     */
    public static void checkCanLogout(String url, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback) {
        List<CheckLogoutServiceProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(CheckLogoutServiceProvider.class, "passport.check.logout.service");
        } catch (Exception ignore) {
        }
        if (com.sankuai.common.utils.CollectionUtils.isEmpty(providers) || providers.size() <= 0) {
            if (callback != null) {
                // onFailed receives null, so callers must handle a failure that carries no error
                // object.
                callback.onFailed(null);
            }
            return;
        }
        CheckLogoutServiceProvider provider = providers.get(0);
        if (provider != null) {
            provider.canLogoutAsync(url, logoutInfo, callback);
        }
    }

    public static String getOperatorSecurityPhone() {
        List<OperatorLoginDialogProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        } catch (Exception ignored) {
        }
        if (!com.sankuai.common.utils.CollectionUtils.isEmpty(providers) && providers.size() > 0) {
            OperatorLoginDialogProvider provider = providers.get(0);
            if (provider != null) {
                return provider.getChinaMobileSecurityPhone();
            }
        }
        // An empty string, not null, signals that no provider supplied a number.
        return "";
    }

    public static void reportExchangeLogin(User oldUser, User newUser) {
        List<ReportExChangeLoginProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(ReportExChangeLoginProvider.class, "passport.exchange.report");
        } catch (Exception ignored) {
        }
        if (!com.sankuai.common.utils.CollectionUtils.isEmpty(providers) && providers.size() > 0) {
            ReportExChangeLoginProvider provider = providers.get(0);
            if (provider != null) {
                provider.reportExChangeableUserLogin(oldUser, newUser);
            }
        }
    }

}
