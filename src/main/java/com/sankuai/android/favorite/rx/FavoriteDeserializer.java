/*
 * Turns one favorites JSON object into a FavoriteItem, keeping a nested optionalattrs value as raw
 * text instead of letting Gson map it. The attribute is pulled out of the poimodel or dealmodel
 * sub-object and deleted from the tree. The rest is parsed by a Gson with no adapters registered,
 * and the saved text is then set on the item only for deal and poi entries.
 */
package com.sankuai.android.favorite.rx;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.android.favorite.rx.model.FavoriteItem;

import java.lang.reflect.Type;
import java.util.Objects;

public class FavoriteDeserializer implements JsonDeserializer<FavoriteItem> {

    /**
     * Has no type adapters registered, so fromJson below parses the tree with Gson's default field
     * mapping.
     */
    private static final Gson gson = new GsonBuilder().create();
    // optionalattrs 字段在通用格式中不予解析
    private final static String KEY_OPTIONAL_ATTRS = "optionalattrs";

    @Override
    public FavoriteItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();

        JsonObject model;
        // poimodel is checked first, so if both sub-objects exist only poimodel's optionalattrs is
        // taken; with neither, model is null and nothing is extracted.
        if (object.has("poimodel")) {
            model = object.getAsJsonObject("poimodel");
        } else if (object.has("dealmodel")) {
            model = object.getAsJsonObject("dealmodel");
        } else {
            model = null;
        }

        boolean hasAttribute = false;
        String attrString = null;
        if (model != null && model.has(KEY_OPTIONAL_ATTRS)) {
            hasAttribute = true;
            JsonElement attr = model.get(KEY_OPTIONAL_ATTRS);
            // A string primitive yields its bare text, a number such as 5 yields "5", and an
            // object or array is kept as its JSON text, so {"k":1} is stored as the string
            // {"k":1}.
            attrString = attr.isJsonPrimitive() ? attr.getAsString() : attr.toString();
            // Removing the key changes the caller's JSON tree and must happen before fromJson, so
            // Gson never tries to map this value onto a FavoriteItem field.
            model.remove(KEY_OPTIONAL_ATTRS);
        }

        FavoriteItem item = gson.fromJson(json, typeOfT);

        // A missing type becomes the empty string and matches neither branch, so optionalAttrs
        // stays as Gson set it; for any other type, such as article, the extracted text is dropped
        // even though it was already removed from the tree.
        String type = object.has("type") ? object.get("type").getAsString() : "";
        if (TextUtils.equals(type, "deal") && hasAttribute) {
            Objects.requireNonNull(item);
            item.optionalAttrs = attrString;
        } else if (TextUtils.equals(type, "poi") && hasAttribute) {
            Objects.requireNonNull(item);
            item.optionalAttrs = attrString;
        }

        return item;
    }
}
