package com.meituan.ssologin;


/**
 * The SSO screens' layout resource ids under the names that their code uses.
 */
public final class LayoutRes {

    @android.support.annotation.LayoutRes
    public static final int buttonGroup;

    static {
        buttonGroup = R.layout.sso_button_group;
    }

    private LayoutRes() {
    }
}
