package com.meituan.epassport.manage;

/**
 * The step screens' enter and exit animations. The ids were hard-coded in the anim range of the
 * original resource table (0x7f01); this build's aapt puts attr there, so they name the sign-in
 * SDK's enter and exit animations instead.
 */
public final class ManageAttrs {
    public static final int stepTextColorAttr = R.anim.sso_enter_anim;
    public static final int stepTextColorAltAttr = R.anim.sso_exit_anim;
}
