/*
 * The element type of ListResult.items. Its writeToJSON returns null, so the JSON comes only from
 * a subclass that overrides it.
 */
package com.dianping.titansmodel;

import org.json.JSONObject;

public class ResultItem implements JsonWritable {
    public ResultItem() {
    }

    @Override
    public JSONObject writeToJSON() {
        return null;
    }
}
