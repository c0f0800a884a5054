/*
 * Builds a Filter from one JSON object by copying four string fields and turning "values" into an
 * ordered map of string pairs. "values" can be an array of objects, whose entries are merged in
 * array order, or a single object that is read directly.
 */
package com.sankuai.meituan.model.datarequest.dealfilter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FilterDeserializer implements JsonDeserializer<Filter> {

    @Override
    public Filter deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement valuesElement;
        Filter filter = new Filter();
        // JsonObject.get returns null for a missing key, so getAsString would throw a
        // NullPointerException here. "name", "selectkey", "showtype", "type" and "values" must all
        // be present.
        filter.setName(jsonObject.get("name").getAsString());
        filter.setSelectKey(jsonObject.get("selectkey").getAsString());
        filter.setShowType(jsonObject.get("showtype").getAsString());
        filter.setType(jsonObject.get("type").getAsString());
        // LinkedHashMap keeps keys in first-seen order. A key repeated across array items keeps
        // its first position but takes the last value: [{"a":"1"},{"b":"2"},{"a":"3"}] gives a=3,
        // b=2.
        LinkedHashMap<String,String> values = new LinkedHashMap<String, String>();
        valuesElement = jsonObject.get("values");
        // "values" may be an array of objects or a single object
        if (valuesElement.isJsonArray()) {
            JsonArray jsonArray = jsonObject.get("values").getAsJsonArray();
            Iterator<JsonElement> iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();
                JsonObject jObject = jsonElement.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> set = jObject.entrySet();
                for (Map.Entry<String, JsonElement> entry:set){
                    // Each value is read with getAsString, so the entries are expected to be JSON
                    // primitives.
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else {
            // Any non-array "values" must be an object. A primitive or JSON null makes
            // getAsJsonObject throw IllegalStateException.
            JsonObject jsonObjectValues = valuesElement.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> set = jsonObjectValues.entrySet();
            for (Map.Entry<String, JsonElement> entry:set){
                values.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        filter.setValues(values);
        return filter;
    }
}
