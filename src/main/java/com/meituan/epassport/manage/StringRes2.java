package com.meituan.epassport.manage;

import android.support.annotation.StringRes;

/**
 * Exposes the account-management screens' string ids as plain constants.
 */
public final class StringRes2 {

    @StringRes
    public static final int accountEmptyRes;
    @StringRes
    public static final int accountForcedLogout;
    @StringRes
    public static final int accountFormatRes;
    @StringRes
    public static final int accountHintRes;
    @StringRes
    public static final int accountModifiedRes;
    @StringRes
    public static final int agentBindSuccessMessage;
    @StringRes
    public static final int agentBindSuccessTitle;
    @StringRes
    public static final int agentMobileHint;
    @StringRes
    public static final int areaCodeDropDownTitle;
    @StringRes
    public static final int areaCodeTitle;
    @StringRes
    public static final int bindCurrentAccount;
    @StringRes
    public static final int bindFailed;
    @StringRes
    public static final int bindPhoneNumber;
    @StringRes
    public static final int bindSuccess;
    @StringRes
    public static final int bindSuccessTitle;
    @StringRes
    public static final int bizLineOneTitle;
    @StringRes
    public static final int bizLineTwoTitle;
    @StringRes
    public static final int cancel;
    @StringRes
    public static final int chooseAccountTip;
    @StringRes
    public static final int companyFaceHint;
    @StringRes
    public static final int companyMobileHint;
    @StringRes
    public static final int complete;
    @StringRes
    public static final int completeRes;
    @StringRes
    public static final int confirm;
    @StringRes
    public static final int confirmModifications;
    @StringRes
    public static final int contactIllegal;
    @StringRes
    public static final int contactPerson;
    @StringRes
    public static final int contactSensitive;
    @StringRes
    public static final int countryCodeTitle;
    @StringRes
    public static final int currentPhoneBoundToAnotherAccount;
    @StringRes
    public static final int enterContact;
    @StringRes
    public static final int enterLoginName;
    @StringRes
    public static final int enterMerchantName;
    @StringRes
    public static final int enterOriginalPassword;
    @StringRes
    public static final int ep_sdk_bind_a_new_email_address;
    @StringRes
    public static final int ep_sdk_bind_email;
    @StringRes
    public static final int ep_sdk_bind_failed;
    @StringRes
    public static final int ep_sdk_bind_success;
    @StringRes
    public static final int ep_sdk_complete;
    @StringRes
    public static final int ep_sdk_email_verification_successful;
    @StringRes
    public static final int ep_sdk_enter_email_address;
    @StringRes
    public static final int ep_sdk_enter_email_verification_code;
    @StringRes
    public static final int ep_sdk_get_verification_code;
    @StringRes
    public static final int ep_sdk_i_know;
    @StringRes
    public static final int ep_sdk_mailbox;
    @StringRes
    public static final int ep_sdk_next_step;
    @StringRes
    public static final int ep_sdk_the_email_number_format_is_incorrect;
    @StringRes
    public static final int ep_sdk_verification_code;
    @StringRes
    public static final int ep_sdk_verify_the_original_email_address;
    @StringRes
    public static final int epassport_bind_failed;
    @StringRes
    public static final int epassport_bind_new_number;
    @StringRes
    public static final int epassport_bind_phone_title;
    @StringRes
    public static final int epassport_bind_success;
    @StringRes
    public static final int epassport_choose_country_title;
    @StringRes
    public static final int epassport_complete;
    @StringRes
    public static final int epassport_get_code;
    @StringRes
    public static final int epassport_i_know;
    @StringRes
    public static final int epassport_next_step;
    @StringRes
    public static final int epassport_phone_number_disabled_v2;
    @StringRes
    public static final int epassport_verification_success;
    @StringRes
    public static final int epassport_verify_old_number;
    @StringRes
    public static final int forgetAccountAndPassword;
    @StringRes
    public static final int forgetPassword;
    @StringRes
    public static final int getSmsCode;
    @StringRes
    public static final int getVerificationCode;
    @StringRes
    public static final int getVerifyCode;
    @StringRes
    public static final int iKnow;
    @StringRes
    public static final int identityInfoIncomplete;
    @StringRes
    public static final int informUsersOfModifiedPassword;
    @StringRes
    public static final int informUsersRes;
    @StringRes
    public static final int inputIncomplete;
    @StringRes
    public static final int loadingMessage;
    @StringRes
    public static final int loginName;
    @StringRes
    public static final int loginNameIllegal;
    @StringRes
    public static final int loginNameSensitive;
    @StringRes
    public static final int merchantName;
    @StringRes
    public static final int merchantNameIllegal;
    @StringRes
    public static final int merchantNameSensitive;
    @StringRes
    public static final int mobileEmpty;
    @StringRes
    public static final int mobileRequired;
    @StringRes
    public static final int modificationSuccessful;
    @StringRes
    public static final int modifyAccountTitleRes;
    @StringRes
    public static final int modifyFailed;
    @StringRes
    public static final int modifyMerchantTitleRes;
    @StringRes
    public static final int modifyPassword;
    @StringRes
    public static final int modifyPasswordFailed;
    @StringRes
    public static final int modifySensitiveInfo;
    @StringRes
    public static final int modifyUsernameSuccessRes;
    @StringRes
    public static final int newPassword;
    @StringRes
    public static final int newPasswordEmpty;
    @StringRes
    public static final int newPasswordSettingDigits;
    @StringRes
    public static final int noticeDialogButton;
    @StringRes
    public static final int noticeDialogMessage;
    @StringRes
    public static final int noticeDialogTitle;
    @StringRes
    public static final int oldPasswordEmpty;
    @StringRes
    public static final int originalAccountRes;
    @StringRes
    public static final int originalPassword;
    @StringRes
    public static final int passwordInvalid;
    @StringRes
    public static final int passwordRuleHint;
    @StringRes
    public static final int passwordTooSimple;
    @StringRes
    public static final int personalFaceHint;
    @StringRes
    public static final int personalMobileHint;
    @StringRes
    public static final int phoneEmpty;
    @StringRes
    public static final int pleaseEnterPassword;
    @StringRes
    public static final int pleaseEnterPasswordNumber;
    @StringRes
    public static final int regionTitle;
    @StringRes
    public static final int sendSmsCode;
    @StringRes
    public static final int sessionExpired;
    @StringRes
    public static final int smsCodeSent;
    @StringRes
    public static final int smsCodeSentTo;
    @StringRes
    public static final int stringAreaCode;
    @StringRes
    public static final int stringGetVerificationCode;
    @StringRes
    public static final int stringInputCorrectPhoneNumber;
    @StringRes
    public static final int stringInputPhoneNumber;
    @StringRes
    public static final int stringInputPhoneNumberHint;
    @StringRes
    public static final int stringMerchantAccount;
    @StringRes
    public static final int stringNextStep;
    @StringRes
    public static final int stringPhoneNumber;
    @StringRes
    public static final int stringPhoneNumberDisabled;
    @StringRes
    public static final int stringPleaseEnterMerchantAccount;
    @StringRes
    public static final int stringPleaseEnterVerificationCode;
    @StringRes
    public static final int stringSafetyTip;
    @StringRes
    public static final int stringSelectArea;
    @StringRes
    public static final int stringVerificationCode;
    @StringRes
    public static final int stringVerificationCodeEmpty;
    @StringRes
    public static final int telicenseHint;
    @StringRes
    public static final int verificationInfoIncomplete;
    @StringRes
    public static final int verifyInfoEmptyTip;

    static {
        accountEmptyRes = R.string.ep_manage_account_empty_res;
        accountForcedLogout = R.string.ep_manage_account_forced_logout;
        accountFormatRes = R.string.ep_manage_account_format_res;
        accountHintRes = R.string.ep_manage_account_hint_res;
        accountModifiedRes = R.string.ep_manage_account_modified_res;
        agentBindSuccessMessage = R.string.ep_manage_agent_bind_success_message;
        agentBindSuccessTitle = R.string.ep_manage_agent_bind_success_title;
        agentMobileHint = R.string.ep_manage_agent_mobile_hint;
        areaCodeDropDownTitle = R.string.ep_manage_area_code_drop_down_title;
        areaCodeTitle = R.string.ep_manage_area_code_title;
        bindCurrentAccount = R.string.ep_manage_bind_current_account;
        bindFailed = R.string.ep_manage_bind_failed;
        bindPhoneNumber = R.string.ep_manage_bind_phone_number;
        bindSuccess = R.string.ep_manage_bind_success;
        bindSuccessTitle = R.string.ep_manage_bind_success_title;
        bizLineOneTitle = R.string.ep_manage_biz_line_one_title;
        bizLineTwoTitle = R.string.ep_manage_biz_line_two_title;
        cancel = R.string.ep_manage_cancel;
        chooseAccountTip = R.string.ep_manage_choose_account_tip;
        companyFaceHint = R.string.ep_manage_company_face_hint;
        companyMobileHint = R.string.ep_manage_company_mobile_hint;
        complete = R.string.ep_manage_complete;
        completeRes = R.string.ep_manage_complete_res;
        confirm = R.string.ep_manage_confirm;
        confirmModifications = R.string.ep_manage_confirm_modifications;
        contactIllegal = R.string.ep_manage_contact_illegal;
        contactPerson = R.string.ep_manage_contact_person;
        contactSensitive = R.string.ep_manage_contact_sensitive;
        countryCodeTitle = R.string.ep_manage_country_code_title;
        currentPhoneBoundToAnotherAccount = R.string.ep_manage_current_phone_bound_to_another_account;
        enterContact = R.string.ep_manage_enter_contact;
        enterLoginName = R.string.ep_manage_enter_login_name;
        enterMerchantName = R.string.ep_manage_enter_merchant_name;
        enterOriginalPassword = R.string.ep_manage_enter_original_password;
        ep_sdk_bind_a_new_email_address = R.string.ep_manage_bind_a_new_email_address;
        ep_sdk_bind_email = R.string.ep_manage_bind_email;
        ep_sdk_bind_failed = R.string.ep_manage_bind_failed;
        ep_sdk_bind_success = R.string.ep_manage_bind_success;
        ep_sdk_complete = R.string.ep_manage_complete;
        ep_sdk_email_verification_successful = R.string.ep_manage_email_verification_successful;
        ep_sdk_enter_email_address = R.string.ep_manage_enter_email_address;
        ep_sdk_enter_email_verification_code = R.string.ep_manage_enter_email_verification_code;
        ep_sdk_get_verification_code = R.string.ep_manage_get_verification_code;
        ep_sdk_i_know = R.string.ep_manage_i_know;
        ep_sdk_mailbox = R.string.ep_manage_mailbox;
        ep_sdk_next_step = R.string.ep_manage_next_step;
        ep_sdk_the_email_number_format_is_incorrect = R.string.ep_manage_the_email_number_format_is_incorrect;
        ep_sdk_verification_code = R.string.ep_manage_verification_code;
        ep_sdk_verify_the_original_email_address = R.string.ep_manage_verify_the_original_email_address;
        epassport_bind_failed = R.string.ep_manage_bind_failed;
        epassport_bind_new_number = R.string.ep_manage_bind_new_number;
        epassport_bind_phone_title = R.string.ep_manage_bind_phone_title;
        epassport_bind_success = R.string.ep_manage_bind_success;
        epassport_choose_country_title = R.string.ep_manage_choose_country_title;
        epassport_complete = R.string.ep_manage_complete;
        epassport_get_code = R.string.ep_manage_get_code;
        epassport_i_know = R.string.ep_manage_i_know;
        epassport_next_step = R.string.ep_manage_next_step;
        epassport_phone_number_disabled_v2 = R.string.ep_manage_phone_number_disabled_v2;
        epassport_verification_success = R.string.ep_manage_verification_success;
        epassport_verify_old_number = R.string.ep_manage_verify_old_number;
        forgetAccountAndPassword = R.string.ep_manage_forget_account_and_password;
        forgetPassword = R.string.ep_manage_forget_password;
        getSmsCode = R.string.ep_manage_get_sms_code;
        getVerificationCode = R.string.ep_manage_get_verification_code;
        getVerifyCode = R.string.ep_manage_get_verify_code;
        iKnow = R.string.ep_manage_i_know;
        identityInfoIncomplete = R.string.ep_manage_identity_info_incomplete;
        informUsersOfModifiedPassword = R.string.ep_manage_inform_users_of_modified_password;
        informUsersRes = R.string.ep_manage_inform_users_res;
        inputIncomplete = R.string.ep_manage_input_incomplete;
        loadingMessage = R.string.ep_manage_loading_message;
        loginName = R.string.ep_manage_login_name;
        loginNameIllegal = R.string.ep_manage_login_name_illegal;
        loginNameSensitive = R.string.ep_manage_login_name_sensitive;
        merchantName = R.string.ep_manage_merchant_name;
        merchantNameIllegal = R.string.ep_manage_merchant_name_illegal;
        merchantNameSensitive = R.string.ep_manage_merchant_name_sensitive;
        mobileEmpty = R.string.ep_manage_mobile_empty;
        mobileRequired = R.string.ep_manage_mobile_required;
        modificationSuccessful = R.string.ep_manage_modification_successful;
        modifyAccountTitleRes = R.string.ep_manage_modify_account_title_res;
        modifyFailed = R.string.ep_manage_modify_failed;
        modifyMerchantTitleRes = R.string.ep_manage_modify_merchant_title_res;
        modifyPassword = R.string.ep_manage_modify_password;
        modifyPasswordFailed = R.string.ep_manage_modify_password_failed;
        modifySensitiveInfo = R.string.ep_manage_modify_sensitive_info;
        modifyUsernameSuccessRes = R.string.ep_manage_modify_username_success_res;
        newPassword = R.string.ep_manage_new_password;
        newPasswordEmpty = R.string.ep_manage_new_password_empty;
        newPasswordSettingDigits = R.string.ep_manage_new_password_setting_digits;
        noticeDialogButton = R.string.ep_manage_notice_dialog_button;
        noticeDialogMessage = R.string.ep_manage_notice_dialog_message;
        noticeDialogTitle = R.string.ep_manage_notice_dialog_title;
        oldPasswordEmpty = R.string.ep_manage_old_password_empty;
        originalAccountRes = R.string.ep_manage_original_account_res;
        originalPassword = R.string.ep_manage_original_password;
        passwordInvalid = R.string.ep_manage_password_invalid;
        passwordRuleHint = R.string.ep_manage_password_rule_hint;
        passwordTooSimple = R.string.ep_manage_password_too_simple;
        personalFaceHint = R.string.ep_manage_personal_face_hint;
        personalMobileHint = R.string.ep_manage_personal_mobile_hint;
        phoneEmpty = R.string.ep_manage_phone_empty;
        pleaseEnterPassword = R.string.ep_manage_please_enter_password;
        pleaseEnterPasswordNumber = R.string.ep_manage_please_enter_password_number;
        regionTitle = R.string.ep_manage_region_title;
        sendSmsCode = R.string.ep_manage_send_sms_code;
        sessionExpired = R.string.ep_manage_session_expired;
        smsCodeSent = R.string.ep_manage_sms_code_sent;
        smsCodeSentTo = R.string.ep_manage_sms_code_sent_to;
        stringAreaCode = R.string.ep_manage_string_area_code;
        stringGetVerificationCode = R.string.ep_manage_string_get_verification_code;
        stringInputCorrectPhoneNumber = R.string.ep_manage_string_input_correct_phone_number;
        stringInputPhoneNumber = R.string.ep_manage_string_input_phone_number;
        stringInputPhoneNumberHint = R.string.ep_manage_string_input_phone_number_hint;
        stringMerchantAccount = R.string.ep_manage_string_merchant_account;
        stringNextStep = R.string.ep_manage_string_next_step;
        stringPhoneNumber = R.string.ep_manage_string_phone_number;
        stringPhoneNumberDisabled = R.string.ep_manage_string_phone_number_disabled;
        stringPleaseEnterMerchantAccount = R.string.ep_manage_string_please_enter_merchant_account;
        stringPleaseEnterVerificationCode = R.string.ep_manage_string_please_enter_verification_code;
        stringSafetyTip = R.string.ep_manage_string_safety_tip;
        stringSelectArea = R.string.ep_manage_string_select_area;
        stringVerificationCode = R.string.ep_manage_string_verification_code;
        stringVerificationCodeEmpty = R.string.ep_manage_string_verification_code_empty;
        telicenseHint = R.string.ep_manage_telicense_hint;
        verificationInfoIncomplete = R.string.ep_manage_verification_info_incomplete;
        verifyInfoEmptyTip = R.string.ep_manage_verify_info_empty_tip;
    }
}
