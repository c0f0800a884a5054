package com.meituan.epassport.manage;

import android.support.annotation.ColorRes;

/**
 * Exposes the account-management screens' colour ids of the email screens as plain constants.
 */
public final class ColorIds {

    @ColorRes
    public static final int countdownBackground;

    static {
        countdownBackground = R.color.ep_manage_countdown_background;
    }
}
