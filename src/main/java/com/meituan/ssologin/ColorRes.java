package com.meituan.ssologin;


/**
 * The SSO screens' color resource ids under the names that their code uses.
 */
public final class ColorRes {

    @android.support.annotation.ColorRes
    public static final int countryCodeText;
    @android.support.annotation.ColorRes
    public static final int divider;
    @android.support.annotation.ColorRes
    public static final int lineFocused;
    @android.support.annotation.ColorRes
    public static final int lineNormal;
    @android.support.annotation.ColorRes
    public static final int sectionBackground;
    @android.support.annotation.ColorRes
    public static final int sectionText;

    static {
        countryCodeText = R.color.sso_country_code_text;
        divider = R.color.sso_divider;
        lineFocused = R.color.sso_line_focused;
        lineNormal = R.color.sso_line_normal;
        sectionBackground = R.color.sso_section_background;
        sectionText = R.color.sso_section_text;
    }

    private ColorRes() {
    }
}
