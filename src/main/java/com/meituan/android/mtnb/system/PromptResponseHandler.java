package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class PromptResponseHandler extends JsAbstractResponseHandler {
    public PromptResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(final JsNativeCommandResult result) {
        //判断结果
        if(result != null && result.getStatus() == 10)
        {
            //取得命令执行结果
            PromptMessage promptMessage = getDataInstance(result.getData(), PromptMessage.class);
            Activity activity = jsBridge.getActivity();
            if(activity != null && activity instanceof OnPromptListener) {
                final OnPromptListener listener = (OnPromptListener)activity;
                listener.onPrompt(promptMessage, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleJsResponse(true, listener.onGetPromptMessage(), result);
                    }
                }, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleJsResponse(false, listener.onGetPromptMessage(), result);
                    }
                });
            } else {
                final OnPromptListener listener = jsBridge.getOnPromptListener();
                if(listener != null) {
                    listener.onPrompt(promptMessage, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleJsResponse(true, listener.onGetPromptMessage(), result);
                        }
                    }, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleJsResponse(false, listener.onGetPromptMessage(), result);
                        }
                    });
                }
            }
        }
    }

    private void handleJsResponse(boolean response, String nativeResponse, JsNativeCommandResult result) {
        PromptResponse promptResponse = new PromptResponse();
        promptResponse.status = 0;
        promptResponse.message = "ok";
        ResponseData responseData = new ResponseData();
        responseData.ret = response;
        responseData.text = nativeResponse;
        promptResponse.data = responseData;

        result.setData(promptResponse);
        jsBridge.jsResponseCallback(getDataString(result));
    }

    class PromptResponse{
        int status;
        String message;
        ResponseData data;
    }

    class ResponseData {
        boolean ret;
        String text;
    }
}
