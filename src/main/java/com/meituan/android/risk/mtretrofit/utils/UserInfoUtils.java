/*
 * Gathers the user identity the risk module attaches to requests, reaching each account or
 * device-id provider only through ReflectUtils so that absent SDKs just yield null or empty
 * values. getPassportUser picks the login source by host app, using ReflectUtils' package check:
 * an account service in the matched app, the passport UserCenter otherwise. getEPassportUser reads
 * a separate epassport SDK, and getDpid tries two providers in order. getUuid prefers
 * UuidManager's synchronous lookup over its listener-fed value.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.bean.PassportUser;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.meituan.android.risk.mtretrofit.strategy.UuidManager;

public class UserInfoUtils {

    /**
     * Returns a PassportUser as soon as the account service instance exists, even if token or
     * userIdentifier returns null. Those fields are then null, and an exception leaves them as set
     * so far.
     */
    private static PassportUser getDpPassportUser(Context context) {
        if (context == null) {
            return null;
        }
        PassportUser dpPassportUser = null;
        try {

            Object objAccountService = ReflectUtils.invokeStaticMethodWithArgs("com.dianping.accountservice.impl.DefaultAccountService", "getInstance", new Class[]{Context.class}, new Object[]{context});
            if (objAccountService != null) {
                dpPassportUser = new PassportUser();

                Object objToken = ReflectUtils.invokeMethod("token", objAccountService, new Class[]{}, new Object[]{});
                Object objUserId = ReflectUtils.invokeMethod("userIdentifier", objAccountService, new Class[]{}, new Object[]{});
                dpPassportUser.token = (String) objToken;
                dpPassportUser.userId = (String) objUserId;
            }
        } catch (Exception e) {
            RiskMtLogger.log("getDPPassportUser", e.getMessage(), true);
        }
        return dpPassportUser;
    }

    /**
     * Returns "" outside the matching host app. The MApiServiceConfig provider's dpid comes first,
     * and DpIdManager is asked only when that is empty. The result may be null when both
     * reflective paths produce null.
     */
    public static String getDpid(Context context) {
        if (!ReflectUtils.isDianpingApp(context)) {
            return "";
        }
        String dpid = "";
        try {
            Object objMApiServiceConfig = ReflectUtils.invokeStaticMethod("com.dianping.dataservice.mapi.MApiServiceConfig", "getProvider");
            if (objMApiServiceConfig != null) {
                dpid = (String) ReflectUtils.invokeMethod("dpid", objMApiServiceConfig, new Class[]{}, new Object[]{});
            }
            if (TextUtils.isEmpty(dpid)) {
                Object objDpIdManager = ReflectUtils.invokeStaticMethod("com.dianping.app.DpIdManager", "getInstance");
                if (objDpIdManager != null) {
                    dpid = (String) ReflectUtils.invokeMethod("getDpid", objDpIdManager, new Class[]{}, new Object[]{});
                }
            }
        } catch (Exception e) {
            RiskMtLogger.log("reflect invokeDpidMethod", "exception = " + e.getMessage(), true);
        }
        return dpid;
    }

    /**
     * Proceeds when either the given Context or a system Context exists. Past that check a
     * PassportUser is returned even if token and account are missing. userId goes through
     * String.valueOf, so a null getBizAcctId result becomes the text "null".
     */
    public static PassportUser getEPassportUser(Context context) {
        if (!(context != null || ReflectUtils.getSystemContext() != null)){
            return null;
        }
        PassportUser epPassportUser = null;
        try {
            epPassportUser = new PassportUser();
            epPassportUser.token = (String) ReflectUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getToken");
            Object objEPAccount = ReflectUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getAccount");
            if (objEPAccount != null) {
                epPassportUser.userId = String.valueOf(ReflectUtils.invokeMethod("getBizAcctId", objEPAccount, new Class[]{}, new Object[]{}));
            }
        } catch (Exception e) {
            RiskMtLogger.log("getDPPassportUser", e.getMessage(), true);
        }
        return epPassportUser;
    }

    /**
     * Reads the token and id fields straight off the getUser() object via getField, which only
     * sees fields declared on its own class. String.valueOf turns a numeric id into its decimal
     * text and a missing one into "null". A null user from getUser gives a null result.
     */
    private static PassportUser getMtPassportUser(Context context) {
        if (context == null) {
            return null;
        }
        PassportUser mtPassportUser = null;
        try {
            Object objUserCenter = ReflectUtils.invokeStaticMethodWithArgs("com.meituan.passport.UserCenter", "getInstance", new Class[]{Context.class}, new Object[]{context});
            if (objUserCenter != null) {
                Object objUser = ReflectUtils.invokeMethod("getUser", objUserCenter, new Class[]{}, new Object[]{});
                if (objUser != null) {
                    mtPassportUser = new PassportUser();
                    Object objToken = ReflectUtils.getField("token", objUser);
                    Object objUserId = ReflectUtils.getField("id", objUser);
                    mtPassportUser.token = (String) objToken;
                    mtPassportUser.userId = String.valueOf(objUserId);
                }
            }
        } catch (Exception e) {
            RiskMtLogger.log("getMTPassportUser", e.getMessage(), true);
        }
        return mtPassportUser;
    }

    /**
     * A null Context falls back to the system Context. Without either, no passport lookup is made
     * and null is returned.
     */
    public static PassportUser getPassportUser(Context context) {
        if (context == null) {
            context = ReflectUtils.getSystemContext();
            if (context == null) {
                return null;
            }
        }
        if (ReflectUtils.isDianpingApp(context)) {
            return UserInfoUtils.getDpPassportUser(context);
        } else {
            return UserInfoUtils.getMtPassportUser(context);
        }
    }

    /**
     * Tries getSyncUuid first and falls back to UuidManager.getUuid only when that is empty or
     * null. Exceptions are swallowed, and start and end markers are logged with upload on every
     * call that gets past the Context check.
     */
    public static String getUuid(Context context) {
        if (context == null) {
            context = ReflectUtils.getSystemContext();
            if (context == null) {
                return "";
            }
        }
        String uuid = "";

        RiskMtLogger.log("getUuid", "start", true);
        try {
            uuid = UuidManager.getInstance().getSyncUuid(context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UuidManager.getInstance().getUuid(context);
            }
        } catch (Exception e) {
            // ignore
        }
        RiskMtLogger.log("getUuid", "end", true);

        return uuid;
    }

}
