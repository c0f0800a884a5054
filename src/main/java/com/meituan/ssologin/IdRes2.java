package com.meituan.ssologin;

import android.support.annotation.IdRes;

/**
 * The SSO screens' id resource ids under the names that their code uses.
 */
public final class IdRes2 {

    @IdRes
    public static final int accountInput;
    @IdRes
    public static final int accountInput_valid_phone;
    @IdRes
    public static final int accountLabel;
    @IdRes
    public static final int account_avatar;
    @IdRes
    public static final int agreementCheckBox;
    @IdRes
    public static final int agreementContainer;
    @IdRes
    public static final int agreementLayout;
    @IdRes
    public static final int agreementText;
    @IdRes
    public static final int agreementToggle;
    @IdRes
    public static final int agreementToggleArea;
    @IdRes
    public static final int authFactorRecyclerView;
    @IdRes
    public static final int auth_code_view;
    @IdRes
    public static final int auth_factor_icon;
    @IdRes
    public static final int auth_factor_item;
    @IdRes
    public static final int auth_factor_name;
    @IdRes
    public static final int authenticateName;
    @IdRes
    public static final int back;
    @IdRes
    public static final int backButton;
    @IdRes
    public static final int back_button;
    @IdRes
    public static final int back_layout;
    @IdRes
    public static final int bottomAnchor;
    @IdRes
    public static final int btn_resend;
    @IdRes
    public static final int buttonContainerLayout;
    @IdRes
    public static final int cancel;
    @IdRes
    public static final int captcha_confirm;
    @IdRes
    public static final int captcha_error;
    @IdRes
    public static final int captcha_image;
    @IdRes
    public static final int captcha_input;
    @IdRes
    public static final int captcha_progress;
    @IdRes
    public static final int captcha_status;
    @IdRes
    public static final int changeMethodView;
    @IdRes
    public static final int closeButton;
    @IdRes
    public static final int closeView;
    @IdRes
    public static final int close_text;
    @IdRes
    public static final int codeHint;
    @IdRes
    public static final int codeInput;
    @IdRes
    public static final int codeInputView;
    @IdRes
    public static final int continue_button;
    @IdRes
    public static final int country_code;
    @IdRes
    public static final int country_item;
    @IdRes
    public static final int country_name;
    @IdRes
    public static final int detail_text;
    @IdRes
    public static final int device_action;
    @IdRes
    public static final int device_name;
    @IdRes
    public static final int dxAuthHint;
    @IdRes
    public static final int dxAuthLayout;
    @IdRes
    public static final int dxAuthTitle;
    @IdRes
    public static final int dxAuthView;
    @IdRes
    public static final int dxLoginLayout;
    @IdRes
    public static final int email_auth_code_view;
    @IdRes
    public static final int empty_layout;
    @IdRes
    public static final int ent_name;
    @IdRes
    public static final int errorView;
    @IdRes
    public static final int etAccount;
    @IdRes
    public static final int etPhone;
    @IdRes
    public static final int extraButtonContainer;
    @IdRes
    public static final int helpButton;
    @IdRes
    public static final int helpLink;
    @IdRes
    public static final int helpLinkAltView;
    @IdRes
    public static final int helpLinkView;
    @IdRes
    public static final int helpText;
    @IdRes
    public static final int hintView;
    @IdRes
    public static final int hint_text;
    @IdRes
    public static final int ivAgreement;
    @IdRes
    public static final int layoutBelowAccount;
    @IdRes
    public static final int letter_hint;
    @IdRes
    public static final int letter_index_view;
    @IdRes
    public static final int listContainer;
    @IdRes
    public static final int loginButton;
    @IdRes
    public static final int loginButtonContainer;
    @IdRes
    public static final int loginLayout;
    @IdRes
    public static final int moreWaysText;
    @IdRes
    public static final int newPasswordInput;
    @IdRes
    public static final int nextButton;
    @IdRes
    public static final int other_ways_link;
    @IdRes
    public static final int other_ways_text;
    @IdRes
    public static final int passwordInput;
    @IdRes
    public static final int phoneHelpLink;
    @IdRes
    public static final int phoneHintText;
    @IdRes
    public static final int progressBar;
    @IdRes
    public static final int progressContainer;
    @IdRes
    public static final int progressView;
    @IdRes
    public static final int recycler_view;
    @IdRes
    public static final int refresh_layout;
    @IdRes
    public static final int registerText;
    @IdRes
    public static final int repeatPasswordInput;
    @IdRes
    public static final int resend;
    @IdRes
    public static final int resendButton;
    @IdRes
    public static final int resend_button;
    @IdRes
    public static final int retry_layout;
    @IdRes
    public static final int rootLayout;
    @IdRes
    public static final int search_input;
    @IdRes
    public static final int sendStatus;
    @IdRes
    public static final int send_code_button;
    @IdRes
    public static final int serviceEntry;
    @IdRes
    public static final int skipText;
    @IdRes
    public static final int smsLoginText;
    @IdRes
    public static final int sso_agree_box;
    @IdRes
    public static final int sso_agree_box_layout;
    @IdRes
    public static final int sso_agreement_text;
    @IdRes
    public static final int sso_custom_bottom_bar_layout;
    @IdRes
    public static final int sso_dx_auth_view;
    @IdRes
    public static final int sso_dx_login_layout;
    @IdRes
    public static final int sso_switch_login_type_text;
    @IdRes
    public static final int sso_web_agreement_scroll_container;
    @IdRes
    public static final int status_text;
    @IdRes
    public static final int submitButton;
    @IdRes
    public static final int submit_button;
    @IdRes
    public static final int swipeRefresh;
    @IdRes
    public static final int switchLoginView;
    @IdRes
    public static final int textView_cancel;
    @IdRes
    public static final int textView_contact;
    @IdRes
    public static final int textView_forget;
    @IdRes
    public static final int title;
    @IdRes
    public static final int titleText;
    @IdRes
    public static final int title_text;
    @IdRes
    public static final int toggle_button;
    @IdRes
    public static final int tv_close;
    @IdRes
    public static final int tv_not_received;
    @IdRes
    public static final int tv_other_login;
    @IdRes
    public static final int tv_send_status;
    @IdRes
    public static final int tv_title;
    @IdRes
    public static final int usernameInput;
    @IdRes
    public static final int voiceCallView;
    @IdRes
    public static final int warningImage;
    @IdRes
    public static final int warningLink;
    @IdRes
    public static final int warningText;
    @IdRes
    public static final int webView;

    static {
        accountInput = R.id.sso_account_input;
        accountInput_valid_phone = R.id.sso_account_input_valid_phone;
        accountLabel = R.id.sso_account_label;
        account_avatar = R.id.sso_account_avatar;
        agreementCheckBox = R.id.sso_agreement_check_box;
        agreementContainer = R.id.sso_agreement_container;
        agreementLayout = R.id.sso_agreement_layout;
        agreementText = R.id.sso_agreement_text;
        agreementToggle = R.id.sso_agreement_toggle;
        agreementToggleArea = R.id.sso_agreement_toggle_area;
        authFactorRecyclerView = R.id.sso_auth_factor_recycler_view;
        auth_code_view = R.id.sso_auth_code_view;
        auth_factor_icon = R.id.sso_auth_factor_icon;
        auth_factor_item = R.id.sso_auth_factor_item;
        auth_factor_name = R.id.sso_auth_factor_name;
        authenticateName = R.id.sso_authenticate_name;
        back = R.id.sso_back;
        backButton = R.id.sso_back_button;
        back_button = R.id.sso_back_button;
        back_layout = R.id.sso_back_layout;
        bottomAnchor = R.id.sso_bottom_anchor;
        btn_resend = R.id.sso_btn_resend;
        buttonContainerLayout = R.id.sso_button_container_layout;
        cancel = R.id.sso_cancel;
        captcha_confirm = R.id.sso_captcha_confirm;
        captcha_error = R.id.sso_captcha_error;
        captcha_image = R.id.sso_captcha_image;
        captcha_input = R.id.sso_captcha_input;
        captcha_progress = R.id.sso_captcha_progress;
        captcha_status = R.id.sso_captcha_status;
        changeMethodView = R.id.sso_change_method_view;
        closeButton = R.id.sso_close_button;
        closeView = R.id.sso_close_view;
        close_text = R.id.sso_close_text;
        codeHint = R.id.sso_code_hint;
        codeInput = R.id.sso_code_input;
        codeInputView = R.id.sso_code_input_view;
        continue_button = R.id.sso_continue_button;
        country_code = R.id.sso_country_code;
        country_item = R.id.sso_country_item;
        country_name = R.id.sso_country_name;
        detail_text = R.id.sso_detail_text;
        device_action = R.id.sso_device_action;
        device_name = R.id.sso_device_name;
        dxAuthHint = R.id.sso_dx_auth_hint;
        dxAuthLayout = R.id.sso_dx_auth_layout;
        dxAuthTitle = R.id.sso_dx_auth_title;
        dxAuthView = R.id.sso_dx_auth_view;
        dxLoginLayout = R.id.sso_dx_login_layout;
        email_auth_code_view = R.id.sso_email_auth_code_view;
        empty_layout = R.id.sso_empty_layout;
        ent_name = R.id.sso_ent_name;
        errorView = R.id.sso_error_view;
        etAccount = R.id.sso_et_account;
        etPhone = R.id.sso_et_phone;
        extraButtonContainer = R.id.sso_extra_button_container;
        helpButton = R.id.sso_help_button;
        helpLink = R.id.sso_help_link;
        helpLinkAltView = R.id.sso_help_link_alt_view;
        helpLinkView = R.id.sso_help_link_view;
        helpText = R.id.sso_help_text;
        hintView = R.id.sso_hint_view;
        hint_text = R.id.sso_hint_text;
        ivAgreement = R.id.sso_iv_agreement;
        layoutBelowAccount = R.id.sso_layout_below_account;
        letter_hint = R.id.sso_letter_hint;
        letter_index_view = R.id.sso_letter_index_view;
        listContainer = R.id.sso_list_container;
        loginButton = R.id.sso_login_button;
        loginButtonContainer = R.id.sso_login_button_container;
        loginLayout = R.id.sso_login_layout;
        moreWaysText = R.id.sso_more_ways_text;
        newPasswordInput = R.id.sso_new_password_input;
        nextButton = R.id.sso_next_button;
        other_ways_link = R.id.sso_other_ways_link;
        other_ways_text = R.id.sso_other_ways_text;
        passwordInput = R.id.sso_password_input;
        phoneHelpLink = R.id.sso_phone_help_link;
        phoneHintText = R.id.sso_phone_hint_text;
        progressBar = R.id.sso_progress_bar;
        progressContainer = R.id.sso_progress_container;
        progressView = R.id.sso_progress_view;
        recycler_view = R.id.sso_recycler_view;
        refresh_layout = R.id.sso_refresh_layout;
        registerText = R.id.sso_register_text;
        repeatPasswordInput = R.id.sso_repeat_password_input;
        resend = R.id.sso_resend;
        resendButton = R.id.sso_resend_button;
        resend_button = R.id.sso_resend_button;
        retry_layout = R.id.sso_retry_layout;
        rootLayout = R.id.sso_root_layout;
        search_input = R.id.sso_search_input;
        sendStatus = R.id.sso_send_status;
        send_code_button = R.id.sso_send_code_button;
        serviceEntry = R.id.sso_service_entry;
        skipText = R.id.sso_skip_text;
        smsLoginText = R.id.sso_sms_login_text;
        sso_agree_box = R.id.sso_sso_agree_box;
        sso_agree_box_layout = R.id.sso_sso_agree_box_layout;
        sso_agreement_text = R.id.sso_sso_agreement_text;
        sso_custom_bottom_bar_layout = R.id.sso_sso_custom_bottom_bar_layout;
        sso_dx_auth_view = R.id.sso_sso_dx_auth_view;
        sso_dx_login_layout = R.id.sso_sso_dx_login_layout;
        sso_switch_login_type_text = R.id.sso_sso_switch_login_type_text;
        sso_web_agreement_scroll_container = R.id.sso_sso_web_agreement_scroll_container;
        status_text = R.id.sso_status_text;
        submitButton = R.id.sso_submit_button;
        submit_button = R.id.sso_submit_button;
        swipeRefresh = R.id.sso_swipe_refresh;
        switchLoginView = R.id.sso_switch_login_view;
        textView_cancel = R.id.sso_text_view_cancel;
        textView_contact = R.id.sso_text_view_contact;
        textView_forget = R.id.sso_text_view_forget;
        title = R.id.sso_title;
        titleText = R.id.sso_title_text;
        title_text = R.id.sso_title_text;
        toggle_button = R.id.sso_toggle_button;
        tv_close = R.id.sso_tv_close;
        tv_not_received = R.id.sso_tv_not_received;
        tv_other_login = R.id.sso_tv_other_login;
        tv_send_status = R.id.sso_tv_send_status;
        tv_title = R.id.sso_tv_title;
        usernameInput = R.id.sso_username_input;
        voiceCallView = R.id.sso_voice_call_view;
        warningImage = R.id.sso_warning_image;
        warningLink = R.id.sso_warning_link;
        warningText = R.id.sso_warning_text;
        webView = R.id.sso_web_view;
    }

    private IdRes2() {
    }
}
