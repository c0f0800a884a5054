/*
 * Builds one event as a JSONObject with type, value, tags and timestamp keys; org.json drops a key
 * whose value is null.
 */
package com.meituan.metrics.util;

import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonBuilder {

    public static JSONObject buildEvent(final String type, final Object value, final JSONObject tags, final long ts) throws JSONException {
        final JSONObject event = new JSONObject();
        event.put("type", type);
        event.put("value", value);
        event.put("tags", tags);
        event.put("ts", ts);
        return event;
    }
}
