package com.meituan.ssologin;

import android.support.annotation.DrawableRes;

/**
 * The SSO screens' drawable resource ids under the names that their code uses.
 */
public final class DrawableRes2 {

    @DrawableRes
    public static final int auth_factor_default_icon;
    @DrawableRes
    public static final int bg_auth_code_input;
    @DrawableRes
    public static final int captcha_broken;
    @DrawableRes
    public static final int captcha_failed;
    @DrawableRes
    public static final int captcha_pending;
    @DrawableRes
    public static final int drawableLoginIcon;
    @DrawableRes
    public static final int ic_captcha_right;
    @DrawableRes
    public static final int ic_captcha_wrong;
    @DrawableRes
    public static final int side_nav_bar;
    @DrawableRes
    public static final int titleIcon;
    @DrawableRes
    public static final int warningIcon;
    @DrawableRes
    public static final int warningLinkIcon;

    static {
        auth_factor_default_icon = R.drawable.sso_auth_factor_default_icon;
        bg_auth_code_input = R.drawable.sso_bg_auth_code_input;
        captcha_broken = R.drawable.sso_captcha_broken;
        captcha_failed = R.drawable.sso_captcha_failed;
        captcha_pending = R.drawable.sso_captcha_pending;
        drawableLoginIcon = R.drawable.sso_drawable_login_icon;
        ic_captcha_right = R.drawable.sso_ic_captcha_right;
        ic_captcha_wrong = R.drawable.sso_ic_captcha_wrong;
        side_nav_bar = R.drawable.sso_side_nav_bar;
        titleIcon = R.drawable.sso_title_icon;
        warningIcon = R.drawable.sso_warning_icon;
        warningLinkIcon = R.drawable.sso_warning_link_icon;
    }

    private DrawableRes2() {
    }
}
