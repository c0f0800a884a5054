/*
 * Click listener that passes each click on its view to BindPhoneActivity's lambda$onCreate$0, and
 * keeps the activity for as long as the listener lives.
 */
package com.meituan.passport.bindphone;

import android.view.View;

final class BindPhoneFirstClickListener implements View.OnClickListener {
    private final BindPhoneActivity activity;

    private BindPhoneFirstClickListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BindPhoneActivity activity) {
        return new BindPhoneFirstClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.lambda$onCreate$0(view);
    }
}
