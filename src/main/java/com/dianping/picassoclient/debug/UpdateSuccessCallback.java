/*
 * Receives the fetch result, ignores its contents and posts the success handling to the view's UI
 * thread, because the stream emits on the IO scheduler.
 */
package com.dianping.picassoclient.debug;

import android.view.View;

import com.dianping.picassoclient.model.PicassoCdnDo;

import rx.functions.Action1;

class UpdateSuccessCallback implements Action1<PicassoCdnDo> {
    final UpdateClickListener clickListener;
    final View view;

    UpdateSuccessCallback(UpdateClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void call(PicassoCdnDo picassoCdnDo) {
        view.post(new UpdateSuccessRunnable(this));
    }
}
