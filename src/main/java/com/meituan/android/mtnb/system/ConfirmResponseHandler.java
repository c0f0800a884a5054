package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class ConfirmResponseHandler extends JsAbstractResponseHandler{

    public ConfirmResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(final JsNativeCommandResult commandResult) {
        //判断结果
        if(commandResult != null && commandResult.getStatus() == 10)
        {
            //取得命令执行结果
            ConfirmMessage confirmMessage = getDataInstance(commandResult.getData(),ConfirmMessage.class);
            Activity activity = jsBridge.getActivity();
            if(activity != null && activity instanceof OnConfirmListener) {
                ((OnConfirmListener) activity).onConfirm(confirmMessage, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handleJsCallback(true, commandResult);
                    }
                }, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleJsCallback(false, commandResult);
                    }
                });
            } else {
                OnConfirmListener onConfirmListener = jsBridge.getConfirmListener();
                if(onConfirmListener != null) {
                    onConfirmListener.onConfirm(confirmMessage, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleJsCallback(true, commandResult);
                        }
                    }, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleJsCallback(false, commandResult);
                        }
                    });
                }
            }
        }
    }

    private void handleJsCallback(boolean isConfirm, JsNativeCommandResult commandResult) {
        ConfirmResponse response = new ConfirmResponse();
        response.status = 0;
        response.message = isConfirm ? "ok" : "cancel";
        Confirm confirm = new Confirm();
        confirm.ret = isConfirm;
        response.data = confirm;
        commandResult.setData(response);
        jsBridge.jsResponseCallback(getDataString(commandResult));
    }

    class Confirm {
        boolean ret;
    }
    class ConfirmResponse{
        int status;
        String message;
        Confirm data;

    }

}
