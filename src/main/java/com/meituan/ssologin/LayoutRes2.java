package com.meituan.ssologin;

import android.support.annotation.LayoutRes;

/**
 * The SSO screens' layout resource ids under the names that their code uses.
 */
public final class LayoutRes2 {

    @LayoutRes
    public static final int activityAuth;
    @LayoutRes
    public static final int activityAuthList;
    @LayoutRes
    public static final int activityCommonWebView;
    @LayoutRes
    public static final int activityEmailCodeLogin;
    @LayoutRes
    public static final int activityIamWarning;
    @LayoutRes
    public static final int activityJtLogin;
    @LayoutRes
    public static final int activityRenewalSso;
    @LayoutRes
    public static final int activityResetPassword;
    @LayoutRes
    public static final int activitySmsCaptchaCode;
    @LayoutRes
    public static final int activityVerifyAccountAndPhone;
    @LayoutRes
    public static final int activity_account_phone_authenticate;
    @LayoutRes
    public static final int activity_country_code;
    @LayoutRes
    public static final int activity_device_management;
    @LayoutRes
    public static final int activity_device_trust_success;
    @LayoutRes
    public static final int activity_dynamic_password;
    @LayoutRes
    public static final int activity_email_code_auth;
    @LayoutRes
    public static final int activity_sms_captcha_code2;
    @LayoutRes
    public static final int bottomSheetList;
    @LayoutRes
    public static final int bottomSheetTitledList;
    @LayoutRes
    public static final int dialog_image_captcha;
    @LayoutRes
    public static final int item_auth_factor;
    @LayoutRes
    public static final int item_country_code;
    @LayoutRes
    public static final int item_device;
    @LayoutRes
    public static final int item_select_account;

    static {
        activityAuth = R.layout.sso_activity_auth;
        activityAuthList = R.layout.sso_activity_auth_list;
        activityCommonWebView = R.layout.sso_activity_common_web_view;
        activityEmailCodeLogin = R.layout.sso_activity_email_code_login;
        activityIamWarning = R.layout.sso_activity_iam_warning;
        activityJtLogin = R.layout.sso_activity_jt_login;
        activityRenewalSso = R.layout.sso_activity_renewal_sso;
        activityResetPassword = R.layout.sso_activity_reset_password;
        activitySmsCaptchaCode = R.layout.sso_activity_sms_captcha_code;
        activityVerifyAccountAndPhone = R.layout.sso_activity_verify_account_and_phone;
        activity_account_phone_authenticate = R.layout.sso_activity_account_phone_authenticate;
        activity_country_code = R.layout.sso_activity_country_code;
        activity_device_management = R.layout.sso_activity_device_management;
        activity_device_trust_success = R.layout.sso_activity_device_trust_success;
        activity_dynamic_password = R.layout.sso_activity_dynamic_password;
        activity_email_code_auth = R.layout.sso_activity_email_code_auth;
        activity_sms_captcha_code2 = R.layout.sso_activity_sms_captcha_code2;
        bottomSheetList = R.layout.sso_bottom_sheet_list;
        bottomSheetTitledList = R.layout.sso_bottom_sheet_titled_list;
        dialog_image_captcha = R.layout.sso_dialog_image_captcha;
        item_auth_factor = R.layout.sso_item_auth_factor;
        item_country_code = R.layout.sso_item_country_code;
        item_device = R.layout.sso_item_device;
        item_select_account = R.layout.sso_item_select_account;
    }

    private LayoutRes2() {
    }
}
