/*
 * Handles the broadcast that OfflineManager registers for. It reads a JSON string from the "data"
 * extra, takes its "pid" field and asks ConfigManager to enqueue an update for that id. Missing
 * extras, an empty message or a missing pid end quietly.
 */
package com.meituan.android.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.offline.config.ConfigManager;

public class OfflineReceiver extends BroadcastReceiver {

    public OfflineReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OfflineLog.log("broadcast received");

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String message = bundle.getString("data", "");
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            // getAsJsonObject throws if the message is not a JSON object; the catch below absorbs
            // that and any update error, only printing the trace.
            JsonObject rootObj = new JsonParser().parse(message).getAsJsonObject();
            JsonElement pidObject = rootObj.get("pid");
            if (pidObject == null) {
                return;
            }
            String pid = pidObject.getAsString();
            OfflineLog.log("pid:" + pid);
            ConfigManager.getInstance(context).enqueueUpdate(pid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
