package com.meituan.epassport.base;

import android.support.annotation.StringRes;

/**
 * Exposes the sign-in screens' string ids as plain constants.
 */
public final class StringRes2 {

    @StringRes
    public static final int B;
    @StringRes
    public static final int CHINA_CODE;
    @StringRes
    public static final int CHINA_NAME;
    @StringRes
    public static final int CODE_NOT_ENTERED;
    @StringRes
    public static final int DEFAULT_CODE;
    @StringRes
    public static final int ENTER_PHONE_NUMBER;
    @StringRes
    public static final int GET_CODE;
    @StringRes
    public static final int HONG_KONG_CODE;
    @StringRes
    public static final int HONG_KONG_NAME;
    @StringRes
    public static final int INPUT_SMS_CODE;
    @StringRes
    public static final int K;
    @StringRes
    public static final int L;
    @StringRes
    public static final int LOGIN_SUCCESS;
    @StringRes
    public static final int MACAU_CODE;
    @StringRes
    public static final int MACAU_NAME;
    @StringRes
    public static final int O;
    @StringRes
    public static final int P;
    @StringRes
    public static final int PHONE_NOT_ENTERED;
    @StringRes
    public static final int PHONE_REQUIRED;
    @StringRes
    public static final int REGISTER_ACCOUNT;
    @StringRes
    public static final int SINGAPORE_CODE;
    @StringRes
    public static final int SINGAPORE_NAME;
    @StringRes
    public static final int SMS_SENT;
    @StringRes
    public static final int account;
    @StringRes
    public static final int already_logged_out;
    @StringRes
    public static final int cancel;
    @StringRes
    public static final int countdown_format;
    @StringRes
    public static final int countdown_idle_text;
    @StringRes
    public static final int defaultInterCodeName;
    @StringRes
    public static final int error_network_connection;
    @StringRes
    public static final int error_no_network;
    @StringRes
    public static final int error_null_pointer;
    @StringRes
    public static final int error_parse;
    @StringRes
    public static final int error_retrofit;
    @StringRes
    public static final int error_ssl;
    @StringRes
    public static final int error_timeout;
    @StringRes
    public static final int error_unknown;
    @StringRes
    public static final int forget_account_and_password;
    @StringRes
    public static final int forget_password;
    @StringRes
    public static final int getVerificationCode;
    @StringRes
    public static final int get_verification_code;
    @StringRes
    public static final int loading;
    @StringRes
    public static final int login_fail;
    @StringRes
    public static final int login_successful;
    @StringRes
    public static final int logout_failed;
    @StringRes
    public static final int merchant_registration_success;
    @StringRes
    public static final int o;
    @StringRes
    public static final int p;
    @StringRes
    public static final int password;
    @StringRes
    public static final int password_login;
    @StringRes
    public static final int phone_not_entered;
    @StringRes
    public static final int q;
    @StringRes
    public static final int retrieve_again;
    @StringRes
    public static final int retryAfterSeconds;
    @StringRes
    public static final int retry_after_seconds;
    @StringRes
    public static final int select_account;
    @StringRes
    public static final int verification_code_login;
    @StringRes
    public static final int verification_code_sent_successfully;
    @StringRes
    public static final int voice_code_send_failed;
    @StringRes
    public static final int w;

    static {
        B = R.string.ep_sdk_select_country_code;
        CHINA_CODE = R.string.ep_sdk_china_code;
        CHINA_NAME = R.string.ep_sdk_china_name;
        CODE_NOT_ENTERED = R.string.ep_sdk_code_not_entered;
        DEFAULT_CODE = R.string.ep_sdk_default_code;
        ENTER_PHONE_NUMBER = R.string.ep_sdk_enter_phone_number;
        GET_CODE = R.string.ep_sdk_get_verification_code;
        HONG_KONG_CODE = R.string.ep_sdk_hong_kong_code;
        HONG_KONG_NAME = R.string.ep_sdk_hong_kong_name;
        INPUT_SMS_CODE = R.string.ep_sdk_input_sms_code;
        K = R.string.ep_sdk_input_sms_code;
        L = R.string.ep_sdk_enter_phone_number;
        LOGIN_SUCCESS = R.string.ep_sdk_login_successful;
        MACAU_CODE = R.string.ep_sdk_macau_code;
        MACAU_NAME = R.string.ep_sdk_macau_name;
        O = R.string.ep_sdk_get_verification_code;
        P = R.string.ep_sdk_code_not_entered;
        PHONE_NOT_ENTERED = R.string.ep_sdk_phone_not_entered;
        PHONE_REQUIRED = R.string.ep_sdk_phone_not_entered;
        REGISTER_ACCOUNT = R.string.ep_sdk_register_account;
        SINGAPORE_CODE = R.string.ep_sdk_singapore_code;
        SINGAPORE_NAME = R.string.ep_sdk_singapore_name;
        SMS_SENT = R.string.ep_sdk_verification_code_sent_successfully;
        account = R.string.ep_sdk_account;
        already_logged_out = R.string.ep_sdk_already_logged_out;
        cancel = R.string.ep_sdk_cancel;
        countdown_format = R.string.ep_sdk_countdown_format;
        countdown_idle_text = R.string.ep_sdk_countdown_idle_text;
        defaultInterCodeName = R.string.ep_sdk_default_inter_code_name;
        error_network_connection = R.string.ep_sdk_error_network_connection;
        error_no_network = R.string.ep_sdk_error_no_network;
        error_null_pointer = R.string.ep_sdk_error_null_pointer;
        error_parse = R.string.ep_sdk_error_parse;
        error_retrofit = R.string.ep_sdk_error_retrofit;
        error_ssl = R.string.ep_sdk_error_ssl;
        error_timeout = R.string.ep_sdk_error_timeout;
        error_unknown = R.string.ep_sdk_error_unknown;
        forget_account_and_password = R.string.ep_sdk_forget_account_and_password;
        forget_password = R.string.ep_sdk_forget_password;
        getVerificationCode = R.string.ep_sdk_get_verification_code;
        get_verification_code = R.string.ep_sdk_get_verification_code;
        loading = R.string.ep_sdk_loading;
        login_fail = R.string.ep_sdk_login_fail;
        login_successful = R.string.ep_sdk_login_successful;
        logout_failed = R.string.ep_sdk_logout_failed;
        merchant_registration_success = R.string.ep_sdk_merchant_registration_success;
        o = R.string.ep_sdk_phone_not_entered;
        p = R.string.ep_sdk_verification_code_sent_successfully;
        password = R.string.ep_sdk_password;
        password_login = R.string.ep_sdk_password_login;
        phone_not_entered = R.string.ep_sdk_phone_not_entered;
        q = R.string.ep_sdk_login_successful;
        retrieve_again = R.string.ep_sdk_retrieve_again;
        retryAfterSeconds = R.string.ep_sdk_retry_after_seconds;
        retry_after_seconds = R.string.ep_sdk_retry_after_seconds;
        select_account = R.string.ep_sdk_select_account;
        verification_code_login = R.string.ep_sdk_verification_code_login;
        verification_code_sent_successfully = R.string.ep_sdk_verification_code_sent_successfully;
        voice_code_send_failed = R.string.ep_sdk_voice_code_send_failed;
        w = R.string.ep_sdk_phone_not_entered;
    }
}
