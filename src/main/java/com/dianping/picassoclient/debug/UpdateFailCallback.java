/*
 * Receives a failed fetch on whatever thread the stream emits on and posts the failure message to
 * the view's UI thread, where a toast can be shown.
 */
package com.dianping.picassoclient.debug;

import android.view.View;

import rx.functions.Action1;

class UpdateFailCallback implements Action1<Throwable> {
    final UpdateClickListener clickListener;
    final View view;

    UpdateFailCallback(UpdateClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void call(Throwable throwable) {
        view.post(new UpdateFailRunnable(this));
    }
}
