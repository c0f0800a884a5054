/*
 * Repackages a log record's log, level, time and category fields into a new JSON object, renaming
 * time to timestamp, and writes its text through NetworkLog.
 */
package com.dianping.codelog.Utils;

import com.dianping.networklog.NetworkLog;

import org.json.JSONObject;

public class NetworkLogForwarder {
    public static void forward(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONObject map = new JSONObject();

        // A missing field throws JSONException; it is printed and nothing is written.
        try {
            map.put("log", jsonObject.get("log"));
            map.put("level",jsonObject.getString("level"));
            map.put("timestamp",jsonObject.getString("time"));
            map.put("category",jsonObject.getString("category"));
            NetworkLog.write(map.toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
