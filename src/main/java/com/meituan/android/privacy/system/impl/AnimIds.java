package com.meituan.android.privacy.system.impl;

/**
 * Exposes this module's animation ids as constants, so callers need not reference its R class.
 */
public final class AnimIds {
    public static final int dialogEnter = R.anim.privacy_dialog_enter;
    public static final int dialogExit = R.anim.privacy_dialog_exit;
    public static final int maskEnter = R.anim.privacy_mask_enter;
    public static final int maskExit = R.anim.privacy_mask_exit;
}
