package com.meituan.android.common.statistics.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The business ids of an event (val_val), by field name. */
public class BusinessInfo {
    public Map<String, String> custom = new HashMap<>();

    public JSONObject toJson() {
        return new JSONObject(custom);
    }
}
