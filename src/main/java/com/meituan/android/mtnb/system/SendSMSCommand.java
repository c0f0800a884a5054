package com.meituan.android.mtnb.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

class SendSMSCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        SmsMessage smsMessage = new Gson().fromJson(message.getData(), SmsMessage.class);
        CommonResponse response = new CommonResponse();
        if (smsMessage != null) {
            this.sendSMS(smsMessage);
            response.message = "success";
        } else {
            response.message = "failed";
        }
        jsNativeCommandResult.setStatus(10);
        response.status = 0;
        return response;
    }

    private void sendSMS(SmsMessage smsMessage) {
        if (smsMessage == null || TextUtils.isEmpty(smsMessage.content)
                || TextUtils.isEmpty(smsMessage.recipients)) {
            return;
        }
        JsNativeBridge bridge = getJsBridge();
        if (null != bridge) {
            Uri smsToUri = Uri.parse("smsto:" + smsMessage.recipients);
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mIntent.putExtra("sms_body", smsMessage.content);
            Activity activity = bridge.getActivity();
            if (activity != null) {
                activity.startActivity(mIntent);
            }
        }
    }

    static class SmsMessage {
        String recipients;
        String content;
    }

}
