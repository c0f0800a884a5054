/*
 * Relays the result of the Yoda confirm flow to the page that asked for it, through the JsBridge
 * held by the owning YodaCodeObserver and the cb parameter of its stored URL. Cancel and error
 * both send rescode -1 with a message, a fixed one for cancel and the error's own text for errors.
 * A successful response sends rescode 1 with the request and response codes.
 */
package com.meituan.ssologin.utils;

import com.meituan.android.yoda.YodaResponseListener;

import org.json.JSONObject;

class YodaConfirmListener implements YodaResponseListener {
    /**
     * Supplies the bridge and the stored URL for every reply.
     */
    final YodaCodeObserver observer;

    YodaConfirmListener(YodaCodeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onCancel(String requestCode) {
        observer.bridge.invokeJs(observer.bridge.getCallbackName(observer.callbackName), observer.bridge.buildResultWithMsg(-1, "已取消", null));
        CommonUtils.logWithClassTag("JsBridge", "onCancel:" + requestCode);
        CommonUtils.logWithClassTag("JsBridge", "onCancel:" + requestCode);
    }

    @Override
    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        observer.bridge.invokeJs(observer.bridge.getCallbackName(observer.callbackName), observer.bridge.buildResultWithMsg(-1, error.message, null));
        CommonUtils.logWithClassTag("JsBridge", "onError:" + requestCode + "---" + error.message);
        CommonUtils.logWithClassTag("JsBridge", "onError:" + requestCode + "---" + error.message);
    }

    @Override
    public void onYodaResponse(String requestCode, String responseCode) {
        // JSONObject.put with a null value removes the key, so a null code is left out instead of
        // being sent as null; if a put throws, it is logged and whatever was gathered is still
        // sent.
        JSONObject extra = new JSONObject();
        try {
            extra.put("requestCode", requestCode);
            extra.put("responseCode", responseCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        observer.bridge.invokeJs(observer.bridge.getCallbackName(observer.callbackName), observer.bridge.buildResult(1, extra));
        CommonUtils.logWithClassTag("JsBridge", "onYodaResponse:" + requestCode + "-" + responseCode);
        CommonUtils.logWithClassTag("JsBridge", "onYodaResponse:" + requestCode + "-" + responseCode);
    }
}
