/*
 * Receives broadcasts that carry a JSON "publish" payload and republishes the payload through the
 * JS handler layer; MultiProcessRegistrar registers it for the "knb.multiprocess" action.
 */
package com.sankuai.meituan.android.knb.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;

import org.json.JSONObject;

public class MultiProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("pid")) {
            return;
        }
        // Drops broadcasts sent from this same process, so only messages from other processes are
        // republished.
        if (intent.getIntExtra("pid", -1) == Process.myPid()) {
            return;
        }

        String publishJson = intent.getStringExtra("publish");
        if (TextUtils.isEmpty(publishJson)) {
            return;
        }

        JSONObject publishMessage = null;
        // Malformed JSON is swallowed and the message is dropped.
        try {
            publishMessage = new JSONObject(publishJson);
        } catch (Throwable ignored) {
        }
        if (publishMessage != null) {
            JsHandlerFactory.publish(publishMessage);
        }
    }
}
