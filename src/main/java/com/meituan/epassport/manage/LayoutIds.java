package com.meituan.epassport.manage;

import android.support.annotation.LayoutRes;

/**
 * Exposes the account-management screens' layout ids as plain constants.
 */
public final class LayoutIds {

    @LayoutRes
    public static final int activityBindPhone;
    @LayoutRes
    public static final int activityContainer;
    @LayoutRes
    public static final int activityCustomerFindManager;
    @LayoutRes
    public static final int activityCustomerManager;
    @LayoutRes
    public static final int activityFindPassword;
    @LayoutRes
    public static final int activityFragmentContainer;
    @LayoutRes
    public static final int activityLoginBindPhone;
    @LayoutRes
    public static final int bindPhoneFragment;
    @LayoutRes
    public static final int confirmDialog;
    @LayoutRes
    public static final int customerAccountItem;
    @LayoutRes
    public static final int dialogAccountSelect;
    @LayoutRes
    public static final int dialogChooseAccount;
    @LayoutRes
    public static final int dialogCustomerBottom;
    @LayoutRes
    public static final int dialogImageSource;
    @LayoutRes
    public static final int elicenseVerify;
    @LayoutRes
    public static final int epassport_fragment_bind_phone;
    @LayoutRes
    public static final int forgotPasswordFragment;
    @LayoutRes
    public static final int formLayoutType0;
    @LayoutRes
    public static final int formLayoutType1;
    @LayoutRes
    public static final int fragmentAccountSelect;
    @LayoutRes
    public static final int fragmentAddAccount;
    @LayoutRes
    public static final int fragmentBindEmail;
    @LayoutRes
    public static final int fragmentBindPhone;
    @LayoutRes
    public static final int fragmentFindAccount;
    @LayoutRes
    public static final int fragmentFindById;
    @LayoutRes
    public static final int fragmentLoginBindPhone;
    @LayoutRes
    public static final int fragmentModifyAccount;
    @LayoutRes
    public static final int fragmentModifyName;
    @LayoutRes
    public static final int fragmentQualification;
    @LayoutRes
    public static final int fragmentResetPassword;
    @LayoutRes
    public static final int fragmentSubmitSuccess;
    @LayoutRes
    public static final int fragmentVerification;
    @LayoutRes
    public static final int fragment_bind_email;
    @LayoutRes
    public static final int imagePickerDialog;
    @LayoutRes
    public static final int imageUploadView;
    @LayoutRes
    public static final int itemAccount;
    @LayoutRes
    public static final int itemAccountGroupTitle;
    @LayoutRes
    public static final int itemAccountSelect;
    @LayoutRes
    public static final int itemCustomerBottom;
    @LayoutRes
    public static final int layoutDeviceActivity;
    @LayoutRes
    public static final int layoutDeviceLogFragment;
    @LayoutRes
    public static final int layoutDeviceLogItem;
    @LayoutRes
    public static final int layoutLegalPersonName;
    @LayoutRes
    public static final int layoutMerchantAccount;
    @LayoutRes
    public static final int layoutModifyPassword;
    @LayoutRes
    public static final int layoutPasswordContainer;
    @LayoutRes
    public static final int layoutPhoneFindPassword;
    @LayoutRes
    public static final int layoutResetPassword;
    @LayoutRes
    public static final int layoutVerifyCode;
    @LayoutRes
    public static final int legalPersonFragment;
    @LayoutRes
    public static final int legalPersonVerifyFragment;
    @LayoutRes
    public static final int modifyWeakPasswordDialog;
    @LayoutRes
    public static final int phoneVerificationFragment;
    @LayoutRes
    public static final int sensitiveInfoDialog;
    @LayoutRes
    public static final int stepItemView;
    @LayoutRes
    public static final int stepStatusView;
    @LayoutRes
    public static final int stepViewItem;
    @LayoutRes
    public static final int stepViewV2Item;
    @LayoutRes
    public static final int verificationFragment;
    @LayoutRes
    public static final int verificationHeaderItem;
    @LayoutRes
    public static final int verificationItem;

    static {
        activityBindPhone = R.layout.ep_manage_activity_bind_phone;
        activityContainer = R.layout.ep_manage_activity_container;
        activityCustomerFindManager = R.layout.ep_manage_activity_customer_find_manager;
        activityCustomerManager = R.layout.ep_manage_activity_customer_manager;
        activityFindPassword = R.layout.ep_manage_activity_find_password;
        activityFragmentContainer = R.layout.ep_manage_activity_fragment_container;
        activityLoginBindPhone = R.layout.ep_manage_activity_login_bind_phone;
        bindPhoneFragment = R.layout.ep_manage_bind_phone_fragment;
        confirmDialog = R.layout.ep_manage_confirm_dialog;
        customerAccountItem = R.layout.ep_manage_customer_account_item;
        dialogAccountSelect = R.layout.ep_manage_dialog_account_select;
        dialogChooseAccount = R.layout.ep_manage_dialog_choose_account;
        dialogCustomerBottom = R.layout.ep_manage_dialog_customer_bottom;
        dialogImageSource = R.layout.ep_manage_dialog_image_source;
        elicenseVerify = R.layout.ep_manage_elicense_verify;
        epassport_fragment_bind_phone = R.layout.ep_manage_epassport_fragment_bind_phone;
        forgotPasswordFragment = R.layout.ep_manage_forgot_password_fragment;
        formLayoutType0 = R.layout.ep_manage_form_layout_type0;
        formLayoutType1 = R.layout.ep_manage_form_layout_type1;
        fragmentAccountSelect = R.layout.ep_manage_fragment_account_select;
        fragmentAddAccount = R.layout.ep_manage_fragment_add_account;
        fragmentBindEmail = R.layout.ep_manage_fragment_bind_email;
        fragmentBindPhone = R.layout.ep_manage_fragment_bind_phone;
        fragmentFindAccount = R.layout.ep_manage_fragment_find_account;
        fragmentFindById = R.layout.ep_manage_fragment_find_by_id;
        fragmentLoginBindPhone = R.layout.ep_manage_fragment_login_bind_phone;
        fragmentModifyAccount = R.layout.ep_manage_fragment_modify_account;
        fragmentModifyName = R.layout.ep_manage_fragment_modify_name;
        fragmentQualification = R.layout.ep_manage_fragment_qualification;
        fragmentResetPassword = R.layout.ep_manage_fragment_reset_password;
        fragmentSubmitSuccess = R.layout.ep_manage_fragment_submit_success;
        fragmentVerification = R.layout.ep_manage_fragment_verification;
        fragment_bind_email = R.layout.ep_manage_fragment_bind_email;
        imagePickerDialog = R.layout.ep_manage_image_picker_dialog;
        imageUploadView = R.layout.ep_manage_image_upload_view;
        itemAccount = R.layout.ep_manage_item_account;
        itemAccountGroupTitle = R.layout.ep_manage_item_account_group_title;
        itemAccountSelect = R.layout.ep_manage_item_account_select;
        itemCustomerBottom = R.layout.ep_manage_item_customer_bottom;
        layoutDeviceActivity = R.layout.ep_manage_layout_device_activity;
        layoutDeviceLogFragment = R.layout.ep_manage_layout_device_log_fragment;
        layoutDeviceLogItem = R.layout.ep_manage_layout_device_log_item;
        layoutLegalPersonName = R.layout.ep_manage_layout_legal_person_name;
        layoutMerchantAccount = R.layout.ep_manage_layout_merchant_account;
        layoutModifyPassword = R.layout.ep_manage_layout_modify_password;
        layoutPasswordContainer = R.layout.ep_manage_layout_password_container;
        layoutPhoneFindPassword = R.layout.ep_manage_layout_phone_find_password;
        layoutResetPassword = R.layout.ep_manage_layout_reset_password;
        layoutVerifyCode = R.layout.ep_manage_layout_verify_code;
        legalPersonFragment = R.layout.ep_manage_legal_person_fragment;
        legalPersonVerifyFragment = R.layout.ep_manage_legal_person_verify_fragment;
        modifyWeakPasswordDialog = R.layout.ep_manage_modify_weak_password_dialog;
        phoneVerificationFragment = R.layout.ep_manage_phone_verification_fragment;
        sensitiveInfoDialog = R.layout.ep_manage_sensitive_info_dialog;
        stepItemView = R.layout.ep_manage_step_item_view;
        stepStatusView = R.layout.ep_manage_step_status_view;
        stepViewItem = R.layout.ep_manage_step_view_item;
        stepViewV2Item = R.layout.ep_manage_step_view_v2_item;
        verificationFragment = R.layout.ep_manage_verification_fragment;
        verificationHeaderItem = R.layout.ep_manage_verification_header_item;
        verificationItem = R.layout.ep_manage_verification_item;
    }
}
