/*
 * Parses a Topic with the shared Gson instance, handling "imagurl" separately first. That field
 * may be a string or any JSON structure, and its text is applied to the Topic only after default
 * parsing.
 */
package com.sankuai.meituan.model.datarequest.topic;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.meituan.model.datarequest.GsonHolder;

import java.lang.reflect.Type;

public class TopicDeserializer implements JsonDeserializer<Topic> {
    @Override
    public Topic deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String imageUrl = null;
        boolean hasImageUrl = false;
        // "imagurl" may be a primitive or a nested structure; take it out before default parsing
        if (jsonObject.has("imagurl")) {
            JsonElement jsonElement = jsonObject.get("imagurl");
            if (jsonElement.isJsonPrimitive()) {
                imageUrl = jsonElement.getAsString();
            } else {
                // Non-primitive values are kept as their JSON text. For example, {"s":"x"} becomes
                // the string {"s":"x"}, and JSON null becomes "null".
                imageUrl = jsonElement.toString();
            }
            // This mutates the caller's tree, and json is the same object. The fromJson call below
            // therefore never sees the key.
            jsonObject.remove("imagurl");
            hasImageUrl = true;
        }
        Topic topic = GsonHolder.gson.fromJson(json, typeOfT);
        // When the key was absent, the image URL is left as default parsing produced it.
        if (hasImageUrl) {
            topic.setImageUrl(imageUrl);
        }
        return topic;
    }
}
