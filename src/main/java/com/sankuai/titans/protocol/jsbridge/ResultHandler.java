/*
 * Handler typed to RespResult results: onResult passes each result straight to dispatch, while
 * building and filtering defer to BaseHandler.
 */
package com.sankuai.titans.protocol.jsbridge;

public class ResultHandler<T> extends BaseHandler<T, RespResult> {

    @Override
    protected RespResult buildResult(T originData) {
        return super.buildResult(originData);
    }

    @Override
    public void onResult(RespResult result) {
        dispatch(result);
    }

    @Override
    protected boolean shouldHandle(T originData) {
        return super.shouldHandle(originData);
    }
}
