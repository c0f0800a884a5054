package com.meituan.metrics.util;

import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonBuilder {

    /**
     * The tags may be null. Putting a null value through org.json omits the key.
     */
    public static JSONObject buildEvent(final String s, final Object o, final JSONObject jsonObject, final long n) throws JSONException {
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("type", s);
        jsonObject2.put("value", o);
        jsonObject2.put("tags", jsonObject);
        jsonObject2.put("ts", n);
        return jsonObject2;
    }
}
