/*
 * Handles the server reply to the Yoda request-code call that JsBridge starts for the verify/yoda
 * URL. A 200 reply starts YodaConfirm with the returned request code, and YodaConfirmListener
 * reports the outcome later. Every other outcome goes straight to the page as rescode -1 with a
 * message. Timing is reported with the server code, with 2 when starting the confirm throws, or
 * with 3 on network failure.
 */
package com.meituan.ssologin.utils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.ssologin.entity.response.YodaCodeResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;

class YodaCodeObserver extends KNetObserver<YodaCodeResponse> {
    final JsBridge bridge;
    final long startTime;
    /**
     * Holds the whole bridge URL; the page's callback is read from its cb parameter each time a
     * reply is sent.
     */
    final String callbackName;

    YodaCodeObserver(JsBridge bridge, long startTime, String callbackName) {
        this.bridge = bridge;
        this.startTime = startTime;
        this.callbackName = callbackName;
    }

    @Override
    public void onResult(YodaCodeResponse yodaCodeResponse) {
        SsoCatReporter.reportTiming("sso_get_request_code", yodaCodeResponse.getCode(), startTime);
        if (yodaCodeResponse.getCode() == 200) {
            try {
                // Null data makes this throw; that is caught below and sent to the page as -1 with
                // the exception message.
                YodaConfirm.getInstance(bridge.activity, new YodaConfirmListener(YodaCodeObserver.this)).startConfirm(yodaCodeResponse.getData().getRequestCode());
            } catch (Exception e) {
                SsoCatReporter.reportTiming("sso_get_request_code", 2, startTime);
                bridge.invokeJs(bridge.getCallbackName(callbackName), bridge.buildResultWithMsg(-1, e.getMessage(), null));
            }
        } else {
            bridge.invokeJs(bridge.getCallbackName(callbackName), bridge.buildResultWithMsg(-1, yodaCodeResponse.getMsg(), null));
            CommonUtils.logWithClassTag("JsBridge", "getYodaCode code=" + yodaCodeResponse.getCode());
            CommonUtils.logWithClassTag("JsBridge", "getYodaCode code=" + yodaCodeResponse.getCode());
        }
    }

    @Override
    public void onFailure(String msg) {
        SsoCatReporter.reportTiming("sso_get_request_code", 3, startTime);
        bridge.invokeJs(bridge.getCallbackName(callbackName), bridge.buildResultWithMsg(-1, "网络异常", null));
    }

    @Override
    public void onStart(io.reactivex.disposables.Disposable disposable) {
        // Registering with the bridge lets JsBridge.dispose cancel this request.
        bridge.disposables.add(disposable);
    }
}
