package com.meituan.ssologin;


/**
 * The SSO screens' drawable resource ids under the names that their code uses.
 */
public final class DrawableRes {

    @android.support.annotation.DrawableRes
    public static final int clearIcon;
    @android.support.annotation.DrawableRes
    public static final int countryCodeArrow;
    @android.support.annotation.DrawableRes
    public static final int passwordHidden;
    @android.support.annotation.DrawableRes
    public static final int passwordVisible;

    static {
        clearIcon = R.drawable.sso_clear_icon;
        countryCodeArrow = R.drawable.sso_country_code_arrow;
        passwordHidden = R.drawable.sso_password_hidden;
        passwordVisible = R.drawable.sso_password_visible;
    }

    private DrawableRes() {
    }
}
