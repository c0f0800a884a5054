/*
 * Reads the broadcast's "data" extra as a JSON object and hands its "pid" string to
 * OfflineConfigManager.handlePid.
 */
package com.meituan.android.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.offline.config.OfflineConfigManager;

public class OfflineBridgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("broadcast received");
        // A missing extras bundle or a missing "data" key both give "", so the method returns
        // early without parsing.
        String data = intent.getExtras() == null ? "" : intent.getExtras().getString("data", "");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String pid;
        // The payload is a JSON object; its "pid" value is passed on to the config manager.
        try {
            JsonObject object = new JsonParser().parse(data).getAsJsonObject();
            JsonElement pidElement = object.get("pid");
            // When the object has no "pid" key nothing is handled and nothing is logged.
            if (pidElement != null) {
                pid = pidElement.getAsString();
                Logger.log("pid:" + pid);
                OfflineConfigManager.getInstance(context).handlePid(pid);
            }
        } catch (Throwable e) {
            // Malformed JSON, a non-object payload or a non-string pid all land here and are only
            // printed.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
