/*
 * Callback contract the manager dispatches to: page enters, cross-stack page models, response
 * models, and paired begin/end events for response and native timing. isEnabled defaults to false,
 * so a subclass receives nothing unless it overrides it.
 */
package com.meituan.metrics.laggy.respond;

import com.meituan.metrics.laggy.respond.model.ResponseModel;

abstract class ResponseListener {
    public abstract void onResponseModel(int activityHash, ResponseModel model);

    public abstract void onRecordModel(ResponseModel model);

    public abstract void onPageEnter(String path, int activityId);

    public abstract void onResponseEnd(int activityHash, long stackId);

    public abstract void onResponseBegin(int activityHash, long stackId);

    public abstract void onNativeResponseEnd(int activityHash, long stackId);

    public abstract void onNativeResponseBegin(int activityHash, long stackId);


    public boolean isEnabled() {
        return false;
    }
}
