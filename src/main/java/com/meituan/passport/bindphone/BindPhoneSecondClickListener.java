/*
 * Click listener that forwards each click to BindPhoneActivity's lambda$onCreate$1; create is the
 * only way to build one, since the constructor is private.
 */
package com.meituan.passport.bindphone;

import android.view.View;

final class BindPhoneSecondClickListener implements View.OnClickListener {
    private final BindPhoneActivity activity;

    private BindPhoneSecondClickListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BindPhoneActivity activity) {
        return new BindPhoneSecondClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.lambda$onCreate$1(view);
    }
}
