package com.meituan.passport;

import com.meituan.overseamerchant.R;

/** The strings of the passport SDK's dialogs and of its portrait upload. */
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
    public static final int requestErrorMessage = R.string.passport_request_error;
    public static final int cameraStartFailedMessage = R.string.passport_camera_start_failed;
    public static final int cameraUnavailableMessage = R.string.passport_camera_unavailable;
    public static final int galleryNotFoundMessage = R.string.passport_gallery_not_found;
    public static final int progressDialogTitle = R.string.passport_image_processing;
    public static final int permissionDialogPositiveText = R.string.passport_permission_settings;
    public static final int permissionDialogNegativeText = R.string.passport_cancel;
    public static final int storagePermissionMessage = R.string.passport_storage_permission_message;

    private PassportResourceIds() {
    }
}
