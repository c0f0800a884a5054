/*
 * ViewClickAction, not a View listener, that passes each click to BindPhoneActivity's
 * lambda$onCreateView$3 and holds the activity it was created with.
 */
package com.meituan.passport.bindphone;

import android.view.View;

import com.meituan.passport.clickaction.ViewClickAction;

final class BindPhoneThirdClickListener implements ViewClickAction {
    private final BindPhoneActivity activity;

    private BindPhoneThirdClickListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    public static ViewClickAction create(BindPhoneActivity activity) {
        return new BindPhoneThirdClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.lambda$onCreateView$3(view);
    }
}
