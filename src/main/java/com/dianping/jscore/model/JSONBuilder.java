/*
 * Wraps one JSONObject and fills it through chained put calls, turning Encoding values and
 * Encoding arrays into their encoded form and null into JSONObject.NULL. The same object can then
 * be read as a JSONObject, a JSON string or a Value.
 */
package com.dianping.jscore.model;

import com.dianping.jscore.Value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder {
    private final JSONObject jsonObject;

    public JSONBuilder() {
        this.jsonObject = new JSONObject();
    }

    public JSONBuilder(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONBuilder put(String key, Object value) {
        try {
            if (value != null) {
                if (value instanceof Encoding) {
                    jsonObject.put(key, ((Encoding) value).encode());
                } else if (value instanceof Encoding[]) {
                    JSONArray jsonArray = new JSONArray();
                    for (Encoding encoding : (Encoding[]) value) {
                        jsonArray.put(encoding.encode());
                    }
                    jsonObject.put(key, jsonArray);
                } else {
                    jsonObject.put(key, value);
                }
            } else {
                // Storing JSONObject.NULL keeps the key present with an explicit JSON null, where
                // org.json's put with a Java null would remove the key.
                jsonObject.put(key, JSONObject.NULL);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, so the key may stay unset while the chain still
            // continues and returns this builder.
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject toJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }

    public Value toValue() {
        return new Value(jsonObject);
    }
}
