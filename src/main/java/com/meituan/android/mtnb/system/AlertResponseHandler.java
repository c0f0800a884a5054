package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class AlertResponseHandler extends JsAbstractResponseHandler{

    public AlertResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {

        //判断结果
        if(result != null && result.getStatus() == 10)
        {
            //取得命令执行结果
            final JsNativeCommandResult commandResult =  result;
            final AlertMessage alertMessage = getDataInstance(commandResult.getData(),AlertMessage.class);
            Activity activity = jsBridge.getActivity();
            if(activity != null && alertMessage != null && activity instanceof OnAlertListener) {
                ((OnAlertListener) activity).onAlert(alertMessage, new DialogInterfaceImpl(commandResult));
            } else {
                OnAlertListener onAlertListener = jsBridge.getAlertListener();
                if(onAlertListener != null) {
                    onAlertListener.onAlert(alertMessage, new DialogInterfaceImpl(commandResult));
                }
            }
        }
    }

    class DialogInterfaceImpl implements DialogInterface.OnClickListener {

        final JsNativeCommandResult result;

        DialogInterfaceImpl(JsNativeCommandResult result) {
            this.result = result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CommonResponse response = new CommonResponse();
            response.status = 0;
            response.message = "ok";
            result.setData(response);
            jsBridge.jsResponseCallback(getDataString(result));
        }
    }

}
