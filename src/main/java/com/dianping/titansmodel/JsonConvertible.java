package com.dianping.titansmodel;

import org.json.JSONObject;

/**
 * A model that writes itself as the JSON a page receives.
 */
public interface JsonConvertible {
    JSONObject toJson();
}
