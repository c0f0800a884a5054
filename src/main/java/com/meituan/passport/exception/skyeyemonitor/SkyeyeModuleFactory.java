/*
 * Maps a module name string to a newly built SkyeyeEventModule through one shared factory object.
 * Callers fetch the factory with getInstance, then call createModule with a name. Each call
 * constructs a fresh monitor, so calls share no module state. Names must match exactly, case
 * included. Any unlisted name yields a DynamicLoginMonitor rather than null.
 */
package com.meituan.passport.exception.skyeyemonitor;

import com.meituan.passport.exception.skyeyemonitor.module.AccountLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChangeLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChangeLoginTicketMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaMobileGetMobileMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaMobileLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaMobileOperatorLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaTelecomGetMobileMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaTelecomLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaTelecomOperatorLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaUnicomGetMobileMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaUnicomLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChinaUnicomOperatorLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.DynamicLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.IdentifyVerificationMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.MopImageMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.NewShareLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.NormalOperatorMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OauthBindedLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OauthUnbindedLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorLoginDialogMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OperatorLoginSwitchMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OuterOperatorMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OuterRequestMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.PassportLogoutMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RefreshTokenMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RequestTicketMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RetrievePasswordMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.SecondVerificationModule;
import com.meituan.passport.exception.skyeyemonitor.module.SkyeyeEventModule;

public class SkyeyeModuleFactory {
    private static SkyeyeModuleFactory instance;

    /**
     * Private, so getInstance is the only way to obtain the factory; there are no fields to set
     * up.
     */
    private SkyeyeModuleFactory() {

    }

    /**
     * Builds the factory only while the static field is still null, and every later call returns
     * that same object; the check and the assignment run without any locking.
     */
    public static SkyeyeModuleFactory getInstance() {
        if (instance == null) {
            instance = new SkyeyeModuleFactory();
        }

        return instance;
    }

    /**
     * Builds one monitor per call by switching on the name. A null name makes the String switch
     * throw NullPointerException before any case is tested, so callers must pass a non-null name.
     * For example, calling createModule("refresh_token") twice returns two distinct
     * RefreshTokenMonitor objects.
     */
    public SkyeyeEventModule createModule(String moduleName) {
        SkyeyeEventModule module;
        // A String switch compares with equals, so matching is case-sensitive: "Account_login"
        // misses "account_login" and lands in the default branch.
        switch (moduleName) {
            case "outer_request":
                module = new OuterRequestMonitor();
                break;
            case "new_share_login":
                module = new NewShareLoginMonitor();
                break;
            case "oauth_login_binded":
                module = new OauthBindedLoginMonitor();
                break;

            case "oauth_login_unbinded":
                module = new OauthUnbindedLoginMonitor();
                break;
            case "account_login":
                module = new AccountLoginMonitor();
                break;

            case "dynamic_login":
                module = new DynamicLoginMonitor();
                break;

            case "passport_logout":
                module = new PassportLogoutMonitor();
                break;

            case "refresh_token":
                module = new RefreshTokenMonitor();
                break;

            // Each of the three operator prefixes has three keys. The bare _login key builds the
            // OperatorLoginMonitor variant, _login_get_mobile builds the GetMobileMonitor variant,
            // and the longer key ending in _login builds the plain LoginMonitor variant, so the
            // bare key does not map to the class with the matching short name.
            case "chinaunicom_login":
                module = new ChinaUnicomOperatorLoginMonitor();
                break;
            case "chinaunicom_login_get_mobile":
                module = new ChinaUnicomGetMobileMonitor();
                break;
            case "chinaunicom_meituan_login":
                module = new ChinaUnicomLoginMonitor();
                break;
            case "chinatelecom_login":
                module = new ChinaTelecomOperatorLoginMonitor();
                break;
            case "chinatelecom_login_get_mobile":
                module = new ChinaTelecomGetMobileMonitor();
                break;
            case "chinatelecom_meituan_login":
                module = new ChinaTelecomLoginMonitor();
                break;
            case "chinamobile_login":
                module = new ChinaMobileOperatorLoginMonitor();
                break;
            case "chinamobile_login_get_mobile":
                module = new ChinaMobileGetMobileMonitor();
                break;
            case "chinamobile_meituan_login":
                module = new ChinaMobileLoginMonitor();
                break;
            case "normal_operator_show":
                module = new NormalOperatorMonitor();
                break;
            case "passport_operator_login_switch":
                module = new OperatorLoginSwitchMonitor();
                break;
            case "outer_operator_show":
                module = new OuterOperatorMonitor();
                break;
            case "identify_verification":
                module = new IdentifyVerificationMonitor();
                break;
            // This is the only branch whose class name ends in Module rather than Monitor; it is
            // still a SkyeyeEventModule and is returned like the rest.
            case "second_verification":
                module = new SecondVerificationModule();
                break;
            case "retrieve_password":
                module = new RetrievePasswordMonitor();
                break;
            case "passport_operator_login_dialog":
                module = new OperatorLoginDialogMonitor();
                break;
            case "login_error":
                module = new LoginErrorMonitor();
                break;
            // These three keys are camelCase with an underscore suffix, unlike the snake_case keys
            // above, so callers must send changeLogin exactly as spelled; "changelogin" would fall
            // through to the default branch.
            case "changeLogin":
                module = new ChangeLoginMonitor();
                break;
            case "changeLogin_getTicket":
                module = new ChangeLoginTicketMonitor();
                break;
            case "changeLogin_requestTicket":
                module = new RequestTicketMonitor();
                break;
            // Maps to MopImageMonitor even though the key reads like an operator name.
            case "outer_mop_operator":
                module = new MopImageMonitor();
                break;
            default:
                // Unknown module names fall back to the dynamic login module
                module = new DynamicLoginMonitor();
                break;
        }

        // Never null, because every case and the default assign a new object before break.
        return module;
    }
}
