package com.dianping.monitor.metric;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** One metric: its values by name and its tags, written to the network log as JSON. */
public class MetricEvent {
    private final Map<String, List<Float>> values;
    private final Map<String, String> tags;

    public MetricEvent(Map<String, List<Float>> values, Map<String, String> tags) {
        this.values = values;
        this.tags = tags;
    }

    public JSONObject getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("kvs", JSONObject.wrap(values));
            json.put("tags", JSONObject.wrap(tags));
            json.put("ts", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        return json;
    }
}
