/*
 * Keeps the retrieval toolbar in step with navigation: on every destination change it maps the
 * destination label to a step, picks the matching title, and attaches the back button with the
 * theme color.
 */
package com.meituan.passport.retrieve;

import android.support.annotation.NonNull;

import com.meituan.passport.IconIds;
import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.NavController;
import com.sankuai.meituan.navigation.common.NavDestination;

class NavigationListener implements NavController.OnNavigateListener {

    final RetrievePassportActivity activity;

    NavigationListener(@NonNull RetrievePassportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigate(@NonNull NavController navigator, @NonNull NavDestination state) {
        // The label is matched against localized step titles, so an unrecognized label becomes
        // InputAccount and gets the retrieve-password title.
        RetrieveStep step = RetrieveStep.fromTitle(state.getLabel().toString());
        switch (step) {
            case InputAccount:
            case CheckSecurity:
                activity.toolbar.setTitle(PassportResourceIds.retrievePasswordTitle);
                break;
            case InputNewPassword:
                activity.toolbar.setTitle(PassportResourceIds.setNewPasswordTitle);
                break;
        }
        // Each call creates a new click listener bound to this same activity.
        activity.toolbar.setBackButton(IconIds.backArrow, BackClickListener.create(this));
        activity.toolbar.setBackImageColor(Utils.getThemeColor(activity));
    }
}
