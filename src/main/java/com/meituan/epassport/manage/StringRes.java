package com.meituan.epassport.manage;


/**
 * Exposes the account-management screens' string ids of the login-bind screens as plain constants.
 */
public final class StringRes {

    @android.support.annotation.StringRes
    public static final int bind;
    @android.support.annotation.StringRes
    public static final int bindFailed;
    @android.support.annotation.StringRes
    public static final int bindPhoneNumber;
    @android.support.annotation.StringRes
    public static final int bindSuccess;
    @android.support.annotation.StringRes
    public static final int countryCodeDefault;
    @android.support.annotation.StringRes
    public static final int getVerificationCode;
    @android.support.annotation.StringRes
    public static final int iKnow;
    @android.support.annotation.StringRes
    public static final int inputPhoneNumber;
    @android.support.annotation.StringRes
    public static final int inputSmsVerificationCode;
    @android.support.annotation.StringRes
    public static final int notBindTemporarily;
    @android.support.annotation.StringRes
    public static final int phoneNumber;
    @android.support.annotation.StringRes
    public static final int phoneNumberAlreadyBindAccount;
    @android.support.annotation.StringRes
    public static final int verificationCode;
    @android.support.annotation.StringRes
    public static final int verificationCodeSendFailed;
    @android.support.annotation.StringRes
    public static final int verificationCodeSentSuccessfully;

    static {
        bind = R.string.ep_manage_bind;
        bindFailed = R.string.ep_manage_bind_failed;
        bindPhoneNumber = R.string.ep_manage_bind_phone_number;
        bindSuccess = R.string.ep_manage_bind_success;
        countryCodeDefault = R.string.ep_manage_country_code_default;
        getVerificationCode = R.string.ep_manage_get_verification_code;
        iKnow = R.string.ep_manage_i_know;
        inputPhoneNumber = R.string.ep_manage_input_phone_number;
        inputSmsVerificationCode = R.string.ep_manage_input_sms_verification_code;
        notBindTemporarily = R.string.ep_manage_not_bind_temporarily;
        phoneNumber = R.string.ep_manage_phone_number;
        phoneNumberAlreadyBindAccount = R.string.ep_manage_phone_number_already_bind_account;
        verificationCode = R.string.ep_manage_verification_code;
        verificationCodeSendFailed = R.string.ep_manage_verification_code_send_failed;
        verificationCodeSentSuccessfully = R.string.ep_manage_verification_code_sent_successfully;
    }
}
