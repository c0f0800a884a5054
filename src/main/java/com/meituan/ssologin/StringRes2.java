package com.meituan.ssologin;

import android.support.annotation.StringRes;

/**
 * The SSO screens' string resource ids under the names that their code uses.
 */
public final class StringRes2 {

    @StringRes
    public static final int accountClosedTip;
    @StringRes
    public static final int accountDeletedOwnerTip;
    @StringRes
    public static final int accountDeletedTip;
    @StringRes
    public static final int accountDisabledOwnerTip;
    @StringRes
    public static final int accountDisabledTip;
    @StringRes
    public static final int accountInactiveTip;
    @StringRes
    public static final int activateCancelText;
    @StringRes
    public static final int activateConfirmText;
    @StringRes
    public static final int assistedVerifyOption;
    @StringRes
    public static final int assisted_verify;
    @StringRes
    public static final int call;
    @StringRes
    public static final int callService;
    @StringRes
    public static final int cancel;
    @StringRes
    public static final int codeHint;
    @StringRes
    public static final int colleagueAssist;
    @StringRes
    public static final int colleague_assist_verify;
    @StringRes
    public static final int confirmText;
    @StringRes
    public static final int contactService;
    @StringRes
    public static final int contact_support;
    @StringRes
    public static final int degradeTip;
    @StringRes
    public static final int degradedNotice;
    @StringRes
    public static final int degradedTip;
    @StringRes
    public static final int degradedToast;
    @StringRes
    public static final int degraded_login_tip;
    @StringRes
    public static final int degraded_tip;
    @StringRes
    public static final int dialogCancelText;
    @StringRes
    public static final int dialogConfirmText;
    @StringRes
    public static final int dialogMessage;
    @StringRes
    public static final int dialogOkText;
    @StringRes
    public static final int dialogTitleForgotPassword;
    @StringRes
    public static final int dynamic_password_title;
    @StringRes
    public static final int emailLoginOption;
    @StringRes
    public static final int forgetPwdCancelText;
    @StringRes
    public static final int forgetPwdConfirmText;
    @StringRes
    public static final int gotIt;
    @StringRes
    public static final int got_it;
    @StringRes
    public static final int loading;
    @StringRes
    public static final int loadingText;
    @StringRes
    public static final int lockedDialogClose;
    @StringRes
    public static final int locked_dialog_cancel;
    @StringRes
    public static final int locked_dialog_contact;
    @StringRes
    public static final int loginTitle;
    @StringRes
    public static final int login_degraded;
    @StringRes
    public static final int messageDegraded;
    @StringRes
    public static final int not_received_code;
    @StringRes
    public static final int other_login_ways;
    @StringRes
    public static final int pwdAuthTitle;
    @StringRes
    public static final int resendCode;
    @StringRes
    public static final int resendCodeTitle;
    @StringRes
    public static final int resend_code;
    @StringRes
    public static final int resend_code_title;
    @StringRes
    public static final int resend_sms_code;
    @StringRes
    public static final int resend_voice_code;
    @StringRes
    public static final int smsCodeOption;
    @StringRes
    public static final int smsLoginOption;
    @StringRes
    public static final int textCancel;
    @StringRes
    public static final int textConfirm;
    @StringRes
    public static final int textOk;
    @StringRes
    public static final int titleAccountLogin;
    @StringRes
    public static final int titleConfirmAccount;
    @StringRes
    public static final int titleInputPhone;
    @StringRes
    public static final int titleMode1;
    @StringRes
    public static final int titleMode2;
    @StringRes
    public static final int titleMode3;
    @StringRes
    public static final int titleMode4;
    @StringRes
    public static final int titlePattern1;
    @StringRes
    public static final int titleVerifyAccount;
    @StringRes
    public static final int titleVerifyPhone;
    @StringRes
    public static final int toggle_done;
    @StringRes
    public static final int toggle_edit;
    @StringRes
    public static final int voiceCodeConfirm;
    @StringRes
    public static final int voiceCodeDialogMessage;
    @StringRes
    public static final int voiceCodeDialogTitle;
    @StringRes
    public static final int voiceCodeOption;
    @StringRes
    public static final int voice_code_dialog_cancel;
    @StringRes
    public static final int voice_code_dialog_confirm;
    @StringRes
    public static final int voice_code_dialog_message;
    @StringRes
    public static final int voice_code_dialog_title;
    @StringRes
    public static final int warningConfirm;
    @StringRes
    public static final int warning_dialog_confirm;

    static {
        accountClosedTip = R.string.sso_account_closed_tip;
        accountDeletedOwnerTip = R.string.sso_account_deleted_owner_tip;
        accountDeletedTip = R.string.sso_account_deleted_tip;
        accountDisabledOwnerTip = R.string.sso_account_disabled_owner_tip;
        accountDisabledTip = R.string.sso_account_disabled_tip;
        accountInactiveTip = R.string.sso_account_inactive_tip;
        activateCancelText = R.string.sso_activate_cancel_text;
        activateConfirmText = R.string.sso_activate_confirm_text;
        assistedVerifyOption = R.string.sso_assisted_verify_option;
        assisted_verify = R.string.sso_assisted_verify;
        call = R.string.sso_call;
        callService = R.string.sso_call_service;
        cancel = R.string.sso_cancel;
        codeHint = R.string.sso_code_hint;
        colleagueAssist = R.string.sso_colleague_assist;
        colleague_assist_verify = R.string.sso_colleague_assist_verify;
        confirmText = R.string.sso_confirm_text;
        contactService = R.string.sso_contact_service;
        contact_support = R.string.sso_contact_support;
        degradeTip = R.string.sso_degrade_tip;
        degradedNotice = R.string.sso_degraded_notice;
        degradedTip = R.string.sso_degraded_tip;
        degradedToast = R.string.sso_degraded_toast;
        degraded_login_tip = R.string.sso_degraded_login_tip;
        degraded_tip = R.string.sso_degraded_tip;
        dialogCancelText = R.string.sso_dialog_cancel_text;
        dialogConfirmText = R.string.sso_dialog_confirm_text;
        dialogMessage = R.string.sso_dialog_message;
        dialogOkText = R.string.sso_dialog_ok_text;
        dialogTitleForgotPassword = R.string.sso_dialog_title_forgot_password;
        dynamic_password_title = R.string.sso_dynamic_password_title;
        emailLoginOption = R.string.sso_email_login_option;
        forgetPwdCancelText = R.string.sso_forget_pwd_cancel_text;
        forgetPwdConfirmText = R.string.sso_forget_pwd_confirm_text;
        gotIt = R.string.sso_got_it;
        got_it = R.string.sso_got_it;
        loading = R.string.sso_loading;
        loadingText = R.string.sso_loading_text;
        lockedDialogClose = R.string.sso_locked_dialog_close;
        locked_dialog_cancel = R.string.sso_locked_dialog_cancel;
        locked_dialog_contact = R.string.sso_locked_dialog_contact;
        loginTitle = R.string.sso_login_title;
        login_degraded = R.string.sso_login_degraded;
        messageDegraded = R.string.sso_message_degraded;
        not_received_code = R.string.sso_not_received_code;
        other_login_ways = R.string.sso_other_login_ways;
        pwdAuthTitle = R.string.sso_pwd_auth_title;
        resendCode = R.string.sso_resend_code;
        resendCodeTitle = R.string.sso_resend_code_title;
        resend_code = R.string.sso_resend_code;
        resend_code_title = R.string.sso_resend_code_title;
        resend_sms_code = R.string.sso_resend_sms_code;
        resend_voice_code = R.string.sso_resend_voice_code;
        smsCodeOption = R.string.sso_sms_code_option;
        smsLoginOption = R.string.sso_sms_login_option;
        textCancel = R.string.sso_text_cancel;
        textConfirm = R.string.sso_text_confirm;
        textOk = R.string.sso_text_ok;
        titleAccountLogin = R.string.sso_title_account_login;
        titleConfirmAccount = R.string.sso_title_confirm_account;
        titleInputPhone = R.string.sso_title_input_phone;
        titleMode1 = R.string.sso_title_mode1;
        titleMode2 = R.string.sso_title_mode2;
        titleMode3 = R.string.sso_title_mode3;
        titleMode4 = R.string.sso_title_mode4;
        titlePattern1 = R.string.sso_title_pattern1;
        titleVerifyAccount = R.string.sso_title_verify_account;
        titleVerifyPhone = R.string.sso_title_verify_phone;
        toggle_done = R.string.sso_toggle_done;
        toggle_edit = R.string.sso_toggle_edit;
        voiceCodeConfirm = R.string.sso_voice_code_confirm;
        voiceCodeDialogMessage = R.string.sso_voice_code_dialog_message;
        voiceCodeDialogTitle = R.string.sso_voice_code_dialog_title;
        voiceCodeOption = R.string.sso_voice_code_option;
        voice_code_dialog_cancel = R.string.sso_voice_code_dialog_cancel;
        voice_code_dialog_confirm = R.string.sso_voice_code_dialog_confirm;
        voice_code_dialog_message = R.string.sso_voice_code_dialog_message;
        voice_code_dialog_title = R.string.sso_voice_code_dialog_title;
        warningConfirm = R.string.sso_warning_confirm;
        warning_dialog_confirm = R.string.sso_warning_dialog_confirm;
    }

    private StringRes2() {
    }
}
