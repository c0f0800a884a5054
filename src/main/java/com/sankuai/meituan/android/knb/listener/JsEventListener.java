package com.sankuai.meituan.android.knb.listener;

import org.json.JSONObject;

/**
 * Hears the events of one type that a page publishes.
 */
public interface JsEventListener {
    String getType();

    void onEvent(JSONObject data);
}
