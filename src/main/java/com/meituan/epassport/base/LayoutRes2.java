package com.meituan.epassport.base;

import android.support.annotation.LayoutRes;

/**
 * Exposes the sign-in screens' layout ids as plain constants.
 */
public final class LayoutRes2 {

    @LayoutRes
    public static final int LAYOUT_LOGIN;
    @LayoutRes
    public static final int LAYOUT_SMS_LOGIN;
    @LayoutRes
    public static final int account_action_dialog;
    @LayoutRes
    public static final int account_login_fragment;
    @LayoutRes
    public static final int actionDialog;
    @LayoutRes
    public static final int activity_login;
    @LayoutRes
    public static final int activity_sign_up;
    @LayoutRes
    public static final int base_dialog;
    @LayoutRes
    public static final int c;
    @LayoutRes
    public static final int choose_account_fragment;
    @LayoutRes
    public static final int choose_account_item;
    @LayoutRes
    public static final int dialog_buttons;
    @LayoutRes
    public static final int dialog_buttons_multiple;
    @LayoutRes
    public static final int dropDownItem;
    @LayoutRes
    public static final int dropDownPopup;
    @LayoutRes
    public static final int ep_layout_login_result_ex_info_item;
    @LayoutRes
    public static final int form_edit_text;
    @LayoutRes
    public static final int fragment_sign_up;
    @LayoutRes
    public static final int loadMoreFooter;
    @LayoutRes
    public static final int n;
    @LayoutRes
    public static final int prettyAccountItem;
    @LayoutRes
    public static final int privacyView;
    @LayoutRes
    public static final int tabIndicator;
    @LayoutRes
    public static final int titleToolbar;

    static {
        LAYOUT_LOGIN = R.layout.ep_sdk_layout_login;
        LAYOUT_SMS_LOGIN = R.layout.ep_sdk_layout_sms_login;
        account_action_dialog = R.layout.ep_sdk_account_action_dialog;
        account_login_fragment = R.layout.ep_sdk_account_login_fragment;
        actionDialog = R.layout.ep_sdk_action_dialog;
        activity_login = R.layout.ep_sdk_activity_login;
        activity_sign_up = R.layout.ep_sdk_activity_sign_up;
        base_dialog = R.layout.ep_sdk_base_dialog;
        c = R.layout.ep_sdk_activity_login_or_sign_up;
        choose_account_fragment = R.layout.ep_sdk_choose_account_fragment;
        choose_account_item = R.layout.ep_sdk_choose_account_item;
        dialog_buttons = R.layout.ep_sdk_dialog_buttons;
        dialog_buttons_multiple = R.layout.ep_sdk_dialog_buttons_multiple;
        dropDownItem = R.layout.ep_sdk_drop_down_item;
        dropDownPopup = R.layout.ep_sdk_drop_down_popup;
        ep_layout_login_result_ex_info_item = R.layout.ep_sdk_ep_layout_login_result_ex_info_item;
        form_edit_text = R.layout.ep_sdk_form_edit_text;
        fragment_sign_up = R.layout.ep_sdk_fragment_sign_up;
        loadMoreFooter = R.layout.ep_sdk_load_more_footer;
        n = R.layout.ep_sdk_fragment_login_or_sign_up;
        prettyAccountItem = R.layout.ep_sdk_pretty_account_item;
        privacyView = R.layout.ep_sdk_privacy_view;
        tabIndicator = R.layout.ep_sdk_tab_indicator;
        titleToolbar = R.layout.ep_sdk_title_toolbar;
    }
}
