/*
 * Fills a ChatInputView, given at construction, with text pushed by broadcast. onReceive accepts
 * only the SET_DZIM_INPUT_VALUE action when the intent has extras, parses the "data" extra as JSON
 * into InputValueData, and sets the text only if it is non-empty.
 */
package com.dianping.communication.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.parrot.kit.widget.ChatInputView;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class InputValueReceiver extends BroadcastReceiver {

    public ChatInputView chatInputView;

    public InputValueReceiver(ChatInputView chatInputView) {
        this.chatInputView = chatInputView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("SET_DZIM_INPUT_VALUE") && intent.getExtras() != null) {
            Object obj = intent.getExtras().get("data");
            InputValueData data = null;
            if (obj != null) {
                try {
                    Gson gson = new Gson();
                    // The extra is read through toString(), so {"a":"hi"} yields the text "hi";
                    // bad JSON is printed and leaves data null, which skips setText.
                    data = gson.fromJson(obj.toString(), InputValueData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (chatInputView != null && data != null && !TextUtils.isEmpty(data.text)) {
                chatInputView.setText(data.text, context);
            }
        }
    }

    public static class InputValueData {
        @SerializedName("a")
        private String text;   // 预填充文本框文案
    }
}
