package com.dianping.titansmodel;

import org.json.JSONObject;

/**
 * A result or list item that writes itself as JSON.
 */
public interface JsonWritable {
    JSONObject writeToJSON();
}
