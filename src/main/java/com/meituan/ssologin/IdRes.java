package com.meituan.ssologin;


/**
 * The SSO screens' id resource ids under the names that their code uses.
 */
public final class IdRes {

    @android.support.annotation.IdRes
    public static final int buttonContainer;

    static {
        buttonContainer = R.id.sso_button_container;
    }

    private IdRes() {
    }
}
