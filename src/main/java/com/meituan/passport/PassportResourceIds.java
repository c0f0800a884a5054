package com.meituan.passport;

import com.meituan.overseamerchant.R;

/** The strings of the passport SDK's dialogs. */
public final class PassportResourceIds {
    public static final int defaultDialogTitle = R.string.passport_dialog_title;
    public static final int messageTitle = R.string.passport_dialog_title;
    public static final int forgetPasswordTitle = R.string.passport_forget_password_title;
    public static final int forgetPasswordAction = R.string.passport_forget_password_action;
    public static final int messageConfirm = R.string.passport_confirm;
    public static final int cancel = R.string.passport_cancel;
    public static final int choiceTitle = R.string.passport_dialog_title;
    public static final int choiceMessage = R.string.passport_choice_message;
    public static final int choiceConfirm = R.string.passport_confirm;
    public static final int choiceAlternative = R.string.passport_choice_alternative;

    private PassportResourceIds() {
    }
}
