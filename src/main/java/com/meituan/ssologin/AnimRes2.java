package com.meituan.ssologin;

import android.support.annotation.AnimRes;

/**
 * The SSO screens' anim resource ids under the names that their code uses.
 */
public final class AnimRes2 {

    @AnimRes
    public static final int enterAnim;
    @AnimRes
    public static final int exitAnim;

    static {
        enterAnim = R.anim.sso_enter_anim;
        exitAnim = R.anim.sso_exit_anim;
    }

    private AnimRes2() {
    }
}
