package com.meituan.ssologin;

/**
 * The SSO widgets' styleable arrays and attribute indices under the names that their code uses.
 */
public final class StyleableAttrs {

    public static final int[] LoginEditText = R.styleable.SsoLoginEditText;
    public static final int LoginEditText_countryCode = R.styleable.SsoLoginEditText_sso_countryCode;
    public static final int LoginEditText_focusable = R.styleable.SsoLoginEditText_sso_focusable;
    public static final int LoginEditText_hint = R.styleable.SsoLoginEditText_sso_hint;
    public static final int LoginEditText_imeAction = R.styleable.SsoLoginEditText_sso_imeAction;
    public static final int LoginEditText_inputType = R.styleable.SsoLoginEditText_sso_inputType;
    public static final int LoginEditText_maxLength = R.styleable.SsoLoginEditText_sso_maxLength;
    public static final int LoginEditText_showClearButton = R.styleable.SsoLoginEditText_sso_showClearButton;
    public static final int LoginEditText_showPasswordToggle = R.styleable.SsoLoginEditText_sso_showPasswordToggle;
    public static final int LoginEditText_text = R.styleable.SsoLoginEditText_sso_text;
    public static final int[] auth_code_view = R.styleable.SsoAuthCodeView;
    public static final int auth_code_view_count = R.styleable.SsoAuthCodeView_sso_count;

    private StyleableAttrs() {
    }
}
