package com.meituan.android.mtnb.system;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class SendSMSResponseHandler extends JsAbstractResponseHandler {
    public SendSMSResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if(result != null && result.getStatus() == 10){
            jsBridge.jsResponseCallback(getDataString(result));
        }
    }
}
