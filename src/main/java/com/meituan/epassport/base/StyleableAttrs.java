package com.meituan.epassport.base;

/**
 * Exposes the sign-in views' styleable arrays and attribute indexes as plain constants.
 */
public final class StyleableAttrs {

    public static final int[] EPassportFormEditText;
    public static final int EPassportFormEditText_boldText;
    public static final int EPassportFormEditText_errorText;
    public static final int EPassportFormEditText_focusable;
    public static final int EPassportFormEditText_formatType;
    public static final int EPassportFormEditText_hint;
    public static final int EPassportFormEditText_inputType;
    public static final int EPassportFormEditText_label;
    public static final int EPassportFormEditText_lineVisible;
    public static final int EPassportFormEditText_maxLength;
    public static final int EPassportFormEditText_singleLine;
    public static final int[] HistoryAccountInputText;
    public static final int HistoryAccountInputText_autoFillPassword;
    public static final int HistoryAccountInputText_passwordViewId;
    public static final int[] IconEditText;
    public static final int IconEditText_iconPadding;
    public static final int IconEditText_leftIcon;
    public static final int IconEditText_leftIconSize;
    public static final int IconEditText_passwordMode;
    public static final int IconEditText_rightIcon;
    public static final int IconEditText_rightIconMargin;
    public static final int IconEditText_rightIconSize;
    public static final int IconEditText_showUnderline;
    public static final int IconEditText_underlineColor;
    public static final int IconEditText_underlineHeight;
    public static final int IconEditText_underlineStart;
    public static final int[] InputClearEditText;
    public static final int InputClearEditText_clearIconHeight;
    public static final int InputClearEditText_clearIconWidth;
    public static final int[] TitleToolbar;
    public static final int TitleToolbar_showDivider;
    public static final int TitleToolbar_subtitle;
    public static final int TitleToolbar_subtitleEnabled;
    public static final int TitleToolbar_subtitleTextSize;
    public static final int TitleToolbar_title;
    public static final int TitleToolbar_titleTextSize;
    public static final int[] countdownButton;
    public static final int countdownButtonDisabledColor;
    public static final int countdownButtonFormat;
    public static final int countdownButtonNeedThemeColor;
    public static final int[] privacyView;
    public static final int privacyViewStyleMode;

    static {
        EPassportFormEditText = R.styleable.EPassportFormEditText;
        EPassportFormEditText_boldText = R.styleable.EPassportFormEditText_ep_boldText;
        EPassportFormEditText_errorText = R.styleable.EPassportFormEditText_ep_errorText;
        EPassportFormEditText_focusable = R.styleable.EPassportFormEditText_ep_focusable;
        EPassportFormEditText_formatType = R.styleable.EPassportFormEditText_ep_formatType;
        EPassportFormEditText_hint = R.styleable.EPassportFormEditText_ep_hint;
        EPassportFormEditText_inputType = R.styleable.EPassportFormEditText_ep_inputType;
        EPassportFormEditText_label = R.styleable.EPassportFormEditText_ep_label;
        EPassportFormEditText_lineVisible = R.styleable.EPassportFormEditText_ep_lineVisible;
        EPassportFormEditText_maxLength = R.styleable.EPassportFormEditText_ep_maxLength;
        EPassportFormEditText_singleLine = R.styleable.EPassportFormEditText_ep_singleLine;
        HistoryAccountInputText = R.styleable.HistoryAccountInputText;
        HistoryAccountInputText_autoFillPassword = R.styleable.HistoryAccountInputText_ep_autoFillPassword;
        HistoryAccountInputText_passwordViewId = R.styleable.HistoryAccountInputText_ep_passwordViewId;
        IconEditText = R.styleable.IconEditText;
        IconEditText_iconPadding = R.styleable.IconEditText_ep_iconPadding;
        IconEditText_leftIcon = R.styleable.IconEditText_ep_leftIcon;
        IconEditText_leftIconSize = R.styleable.IconEditText_ep_leftIconSize;
        IconEditText_passwordMode = R.styleable.IconEditText_ep_passwordMode;
        IconEditText_rightIcon = R.styleable.IconEditText_ep_rightIcon;
        IconEditText_rightIconMargin = R.styleable.IconEditText_ep_rightIconMargin;
        IconEditText_rightIconSize = R.styleable.IconEditText_ep_rightIconSize;
        IconEditText_showUnderline = R.styleable.IconEditText_ep_showUnderline;
        IconEditText_underlineColor = R.styleable.IconEditText_ep_underlineColor;
        IconEditText_underlineHeight = R.styleable.IconEditText_ep_underlineHeight;
        IconEditText_underlineStart = R.styleable.IconEditText_ep_underlineStart;
        InputClearEditText = R.styleable.InputClearEditText;
        InputClearEditText_clearIconHeight = R.styleable.InputClearEditText_ep_clearIconHeight;
        InputClearEditText_clearIconWidth = R.styleable.InputClearEditText_ep_clearIconWidth;
        TitleToolbar = R.styleable.TitleToolbar;
        TitleToolbar_showDivider = R.styleable.TitleToolbar_ep_showDivider;
        TitleToolbar_subtitle = R.styleable.TitleToolbar_ep_subtitle;
        TitleToolbar_subtitleEnabled = R.styleable.TitleToolbar_ep_subtitleEnabled;
        TitleToolbar_subtitleTextSize = R.styleable.TitleToolbar_ep_subtitleTextSize;
        TitleToolbar_title = R.styleable.TitleToolbar_ep_title;
        TitleToolbar_titleTextSize = R.styleable.TitleToolbar_ep_titleTextSize;
        countdownButton = R.styleable.EPassportCountdownButton;
        countdownButtonDisabledColor = R.styleable.EPassportCountdownButton_ep_disabledColor;
        countdownButtonFormat = R.styleable.EPassportCountdownButton_ep_format;
        countdownButtonNeedThemeColor = R.styleable.EPassportCountdownButton_ep_needThemeColor;
        privacyView = R.styleable.EPassportPrivacyView;
        privacyViewStyleMode = R.styleable.EPassportPrivacyView_ep_styleMode;
    }
}
