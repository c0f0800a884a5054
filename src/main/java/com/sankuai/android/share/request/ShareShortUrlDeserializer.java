/*
 * Gson deserializer that turns a short-URL reply into a ShareShortUrlResponse by copying the
 * reply's data object into a map from key to string.
 */
package com.sankuai.android.share.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShareShortUrlDeserializer implements JsonDeserializer<ShareShortUrlResponse> {
    @Override
    public ShareShortUrlResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ShareShortUrlResponse shareShortUrlData = new ShareShortUrlResponse();
        JsonObject object = json.getAsJsonObject();
        // Only a reply with code 0 and a data field fills shortUrls. Any other reply, for example
        // one with code 1, returns a fresh response with shortUrls left at its default. A root or
        // data value that isn't an object, or a code that isn't numeric, makes Gson throw instead.
        if (object.has("code") && object.get("code").getAsInt() == 0 && object.has("data")) {
            JsonObject dataObject = object.get("data").getAsJsonObject();
            if (dataObject != null) {
                Set<Map.Entry<String, JsonElement>> dataEntrySet = dataObject.entrySet();
                if (dataEntrySet != null) {
                    Iterator<Map.Entry<String, JsonElement>> iterator = dataEntrySet.iterator();
                    Map<String, String> shortUrls = new HashMap<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonElement> entry = iterator.next();
                        // Each value is read with getAsString, so {"a":"x"} yields the entry a=x
                        // and a numeric value becomes its text.
                        shortUrls.put(entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
                    }
                    shareShortUrlData.shortUrls = shortUrls;
                }
            }
        }
        return shareShortUrlData;
    }
}
