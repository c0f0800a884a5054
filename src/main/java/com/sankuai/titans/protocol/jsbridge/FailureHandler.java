/*
 * Result handler that, on failure, reports a fail RespResult carrying the error code and message
 * of its fixed ErrorStatus.
 */
package com.sankuai.titans.protocol.jsbridge;

public class FailureHandler extends ResultHandler {

    private ErrorStatus errorStatus;

    public FailureHandler(ErrorStatus errorStatus) {
        this.errorStatus = errorStatus;
    }

    @Override
    protected void onFailure(Object originData) {
        onResult(new RespResult.RespResultBuilder().setStatus("fail").setErrorStatus(errorStatus).build());
    }
}
