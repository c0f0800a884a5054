package com.meituan.epassport.manage;

import android.support.annotation.DrawableRes;

/**
 * Exposes the account-management screens' drawable ids of the bind results as plain constants.
 */
public final class DrawableRes2 {

    @DrawableRes
    public static final int agentBindSuccessIcon;
    @DrawableRes
    public static final int bindSuccessIcon;

    static {
        agentBindSuccessIcon = R.drawable.ep_manage_agent_bind_success_icon;
        bindSuccessIcon = R.drawable.ep_manage_bind_success_icon;
    }
}
