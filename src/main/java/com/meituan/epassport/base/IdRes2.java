package com.meituan.epassport.base;

import android.support.annotation.IdRes;

/**
 * Exposes the sign-in screens' view ids as plain constants.
 */
public final class IdRes2 {

    @IdRes
    public static final int A0;
    @IdRes
    public static final int BIND_WECHAT_TEXT;
    @IdRes
    public static final int CANNOT_RECEIVE;
    @IdRes
    public static final int CLOSE_BUTTON;
    @IdRes
    public static final int CODE_EDIT;
    @IdRes
    public static final int G0;
    @IdRes
    public static final int H;
    @IdRes
    public static final int LOGIN_BUTTON;
    @IdRes
    public static final int NATION_GROUP;
    @IdRes
    public static final int NATION_LOGIN;
    @IdRes
    public static final int NATION_LOGIN_TEXT;
    @IdRes
    public static final int O;
    @IdRes
    public static final int PHONE_EDIT;
    @IdRes
    public static final int PRIVACY_VIEW;
    @IdRes
    public static final int REGISTER_TEXT;
    @IdRes
    public static final int TAB_INDICATOR;
    @IdRes
    public static final int THIRD_PARTY_LAYOUT;
    @IdRes
    public static final int VIEW_PAGER;
    @IdRes
    public static final int WECHAT_GROUP;
    @IdRes
    public static final int WECHAT_LOGIN;
    @IdRes
    public static final int WECHAT_LOGIN_TEXT;
    @IdRes
    public static final int account_input;
    @IdRes
    public static final int account_list;
    @IdRes
    public static final int account_login;
    @IdRes
    public static final int action_bar;
    @IdRes
    public static final int additional_info;
    @IdRes
    public static final int biz_lines;
    @IdRes
    public static final int code_input;
    @IdRes
    public static final int dialogMessage;
    @IdRes
    public static final int dialogNegativeButton;
    @IdRes
    public static final int dialogPositiveButton;
    @IdRes
    public static final int dialogTitle;
    @IdRes
    public static final int dialog_background;
    @IdRes
    public static final int dialog_button_divider;
    @IdRes
    public static final int dialog_button_panel;
    @IdRes
    public static final int dialog_button_scroll;
    @IdRes
    public static final int dialog_button_stub;
    @IdRes
    public static final int dialog_content;
    @IdRes
    public static final int dialog_extra_buttons;
    @IdRes
    public static final int dialog_first_button;
    @IdRes
    public static final int dialog_header;
    @IdRes
    public static final int dialog_message;
    @IdRes
    public static final int dialog_second_button;
    @IdRes
    public static final int dialog_subtitle;
    @IdRes
    public static final int dialog_third_button;
    @IdRes
    public static final int dialog_title;
    @IdRes
    public static final int dropDownItemText;
    @IdRes
    public static final int dropDownListView;
    @IdRes
    public static final int ep_login_interface_ex_tv_left;
    @IdRes
    public static final int ep_login_interface_ex_tv_right;
    @IdRes
    public static final int et_content;
    @IdRes
    public static final int fl_end;
    @IdRes
    public static final int fl_start;
    @IdRes
    public static final int footerNoMoreLeft;
    @IdRes
    public static final int footerNoMoreRight;
    @IdRes
    public static final int footerProgress;
    @IdRes
    public static final int footerText;
    @IdRes
    public static final int forget_account_text;
    @IdRes
    public static final int fragment_container;
    @IdRes
    public static final int info_divider;
    @IdRes
    public static final int iv_clear;
    @IdRes
    public static final int k0;
    @IdRes
    public static final int login_button;
    @IdRes
    public static final int login_container;
    @IdRes
    public static final int login_hint;
    @IdRes
    public static final int m;
    @IdRes
    public static final int password_input;
    @IdRes
    public static final int phone_input;
    @IdRes
    public static final int phone_tip;
    @IdRes
    public static final int privacyCheckBox;
    @IdRes
    public static final int privacyHint;
    @IdRes
    public static final int privacyText;
    @IdRes
    public static final int privacy_view;
    @IdRes
    public static final int r;
    @IdRes
    public static final int remember_check_box;
    @IdRes
    public static final int remember_layout;
    @IdRes
    public static final int remember_text;
    @IdRes
    public static final int s;
    @IdRes
    public static final int submit_button;
    @IdRes
    public static final int subtitle_text;
    @IdRes
    public static final int tabDivider;
    @IdRes
    public static final int tabFirst;
    @IdRes
    public static final int tabSecond;
    @IdRes
    public static final int title_text;
    @IdRes
    public static final int toolbarAction;
    @IdRes
    public static final int toolbarDivider;
    @IdRes
    public static final int toolbarSubtitle;
    @IdRes
    public static final int toolbarTitle;
    @IdRes
    public static final int tv_cancel;
    @IdRes
    public static final int tv_error;
    @IdRes
    public static final int tv_forget_account;
    @IdRes
    public static final int tv_forget_password;
    @IdRes
    public static final int tv_label;
    @IdRes
    public static final int tv_line;

    static {
        A0 = R.id.ep_sdk_voice_code_text;
        BIND_WECHAT_TEXT = R.id.ep_sdk_bind_wechat_text;
        CANNOT_RECEIVE = R.id.ep_sdk_cannot_receive;
        CLOSE_BUTTON = R.id.ep_sdk_close_button;
        CODE_EDIT = R.id.ep_sdk_code_edit;
        G0 = R.id.ep_sdk_tip_text;
        H = R.id.ep_sdk_send_button;
        LOGIN_BUTTON = R.id.ep_sdk_login_button;
        NATION_GROUP = R.id.ep_sdk_nation_group;
        NATION_LOGIN = R.id.ep_sdk_nation_login;
        NATION_LOGIN_TEXT = R.id.ep_sdk_nation_login_text;
        O = R.id.ep_sdk_wechat_login_button;
        PHONE_EDIT = R.id.ep_sdk_phone_edit;
        PRIVACY_VIEW = R.id.ep_sdk_privacy_view;
        REGISTER_TEXT = R.id.ep_sdk_register_text;
        TAB_INDICATOR = R.id.ep_sdk_tab_indicator;
        THIRD_PARTY_LAYOUT = R.id.ep_sdk_third_party_layout;
        VIEW_PAGER = R.id.ep_sdk_view_pager;
        WECHAT_GROUP = R.id.ep_sdk_wechat_group;
        WECHAT_LOGIN = R.id.ep_sdk_wechat_login;
        WECHAT_LOGIN_TEXT = R.id.ep_sdk_wechat_login_text;
        account_input = R.id.ep_sdk_account_input;
        account_list = R.id.ep_sdk_account_list;
        account_login = R.id.ep_sdk_account_login;
        action_bar = R.id.ep_sdk_action_bar;
        additional_info = R.id.ep_sdk_additional_info;
        biz_lines = R.id.ep_sdk_biz_lines;
        code_input = R.id.ep_sdk_code_input;
        dialogMessage = R.id.ep_sdk_dialog_message;
        dialogNegativeButton = R.id.ep_sdk_dialog_negative_button;
        dialogPositiveButton = R.id.ep_sdk_dialog_positive_button;
        dialogTitle = R.id.ep_sdk_dialog_title;
        dialog_background = R.id.ep_sdk_dialog_background;
        dialog_button_divider = R.id.ep_sdk_dialog_button_divider;
        dialog_button_panel = R.id.ep_sdk_dialog_button_panel;
        dialog_button_scroll = R.id.ep_sdk_dialog_button_scroll;
        dialog_button_stub = R.id.ep_sdk_dialog_button_stub;
        dialog_content = R.id.ep_sdk_dialog_content;
        dialog_extra_buttons = R.id.ep_sdk_dialog_extra_buttons;
        dialog_first_button = R.id.ep_sdk_dialog_first_button;
        dialog_header = R.id.ep_sdk_dialog_header;
        dialog_message = R.id.ep_sdk_dialog_message;
        dialog_second_button = R.id.ep_sdk_dialog_second_button;
        dialog_subtitle = R.id.ep_sdk_dialog_subtitle;
        dialog_third_button = R.id.ep_sdk_dialog_third_button;
        dialog_title = R.id.ep_sdk_dialog_title;
        dropDownItemText = R.id.ep_sdk_drop_down_item_text;
        dropDownListView = R.id.ep_sdk_drop_down_list_view;
        ep_login_interface_ex_tv_left = R.id.ep_sdk_ep_login_interface_ex_tv_left;
        ep_login_interface_ex_tv_right = R.id.ep_sdk_ep_login_interface_ex_tv_right;
        et_content = R.id.ep_sdk_et_content;
        fl_end = R.id.ep_sdk_fl_end;
        fl_start = R.id.ep_sdk_fl_start;
        footerNoMoreLeft = R.id.ep_sdk_footer_no_more_left;
        footerNoMoreRight = R.id.ep_sdk_footer_no_more_right;
        footerProgress = R.id.ep_sdk_footer_progress;
        footerText = R.id.ep_sdk_footer_text;
        forget_account_text = R.id.ep_sdk_forget_account_text;
        fragment_container = R.id.ep_sdk_fragment_container;
        info_divider = R.id.ep_sdk_info_divider;
        iv_clear = R.id.ep_sdk_iv_clear;
        k0 = R.id.ep_sdk_voice_code_layout;
        login_button = R.id.ep_sdk_login_button;
        login_container = R.id.ep_sdk_login_container;
        login_hint = R.id.ep_sdk_login_hint;
        m = R.id.ep_sdk_login_or_sign_up_container;
        password_input = R.id.ep_sdk_password_input;
        phone_input = R.id.ep_sdk_phone_input;
        phone_tip = R.id.ep_sdk_phone_tip;
        privacyCheckBox = R.id.ep_sdk_privacy_check_box;
        privacyHint = R.id.ep_sdk_privacy_hint;
        privacyText = R.id.ep_sdk_privacy_text;
        privacy_view = R.id.ep_sdk_privacy_view;
        r = R.id.ep_sdk_mobile_input;
        remember_check_box = R.id.ep_sdk_remember_check_box;
        remember_layout = R.id.ep_sdk_remember_layout;
        remember_text = R.id.ep_sdk_remember_text;
        s = R.id.ep_sdk_sms_code_input;
        submit_button = R.id.ep_sdk_submit_button;
        subtitle_text = R.id.ep_sdk_subtitle_text;
        tabDivider = R.id.ep_sdk_tab_divider;
        tabFirst = R.id.ep_sdk_tab_first;
        tabSecond = R.id.ep_sdk_tab_second;
        title_text = R.id.ep_sdk_title_text;
        toolbarAction = R.id.ep_sdk_toolbar_action;
        toolbarDivider = R.id.ep_sdk_toolbar_divider;
        toolbarSubtitle = R.id.ep_sdk_toolbar_subtitle;
        toolbarTitle = R.id.ep_sdk_toolbar_title;
        tv_cancel = R.id.ep_sdk_tv_cancel;
        tv_error = R.id.ep_sdk_tv_error;
        tv_forget_account = R.id.ep_sdk_tv_forget_account;
        tv_forget_password = R.id.ep_sdk_tv_forget_password;
        tv_label = R.id.ep_sdk_tv_label;
        tv_line = R.id.ep_sdk_tv_line;
    }
}
