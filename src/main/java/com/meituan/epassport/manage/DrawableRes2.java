package com.meituan.epassport.manage;

import android.support.annotation.DrawableRes;

/**
 * Exposes the account-management screens' drawable ids of the bind results and of the step and
 * notice views as plain constants.
 */
public final class DrawableRes2 {

    @DrawableRes
    public static final int agentBindSuccessIcon;
    @DrawableRes
    public static final int bindSuccessIcon;
    @DrawableRes
    public static final int changedInputBackground;
    @DrawableRes
    public static final int completedIcon;
    @DrawableRes
    public static final int noticeDialogImage;
    @DrawableRes
    public static final int selectedIcon;
    @DrawableRes
    public static final int stepNumberActiveBackground;
    @DrawableRes
    public static final int stepNumberFinishedBackground;
    @DrawableRes
    public static final int stepNumberNormalBackground;
    @DrawableRes
    public static final int unchangedInputBackground;
    @DrawableRes
    public static final int unselectedIcon;

    static {
        agentBindSuccessIcon = R.drawable.ep_manage_agent_bind_success_icon;
        bindSuccessIcon = R.drawable.ep_manage_bind_success_icon;
        changedInputBackground = R.drawable.ep_manage_changed_input_background;
        completedIcon = R.drawable.ep_manage_completed_icon;
        noticeDialogImage = R.drawable.ep_manage_notice_dialog_image;
        selectedIcon = R.drawable.ep_manage_selected_icon;
        stepNumberActiveBackground = R.drawable.ep_manage_step_number_active_background;
        stepNumberFinishedBackground = R.drawable.ep_manage_step_number_finished_background;
        stepNumberNormalBackground = R.drawable.ep_manage_step_number_normal_background;
        unchangedInputBackground = R.drawable.ep_manage_unchanged_input_background;
        unselectedIcon = R.drawable.ep_manage_unselected_icon;
    }
}
