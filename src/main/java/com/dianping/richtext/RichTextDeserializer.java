package com.dianping.richtext;

import com.dianping.richtext.model.RichTextImageItem;
import com.dianping.richtext.model.RichTextItem;
import com.dianping.richtext.model.RichTextTextItem;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Tells Gson which RichTextItem subclass to build from the item's numeric type field.
 */
public class RichTextDeserializer implements JsonDeserializer<RichTextItem> {

    @Override
    public RichTextItem deserialize(JsonElement paramJsonElement,
            Type paramType, JsonDeserializationContext paramJsonDeserializationContext)
            throws JsonParseException {
        // Non-object elements such as primitives or arrays become an empty text item instead of
        // throwing.
        if (!(paramJsonElement instanceof JsonObject)){
            return new RichTextTextItem();
        }
        JsonObject localJsonObject = paramJsonElement.getAsJsonObject();
        int type = 0;
        // The type is read from the primary key first, then from the alternate key in
        // styleNameMap; with neither key present it stays 0, which means text.
        if (localJsonObject.has(RichTextKeys.typeKey)){
            type = localJsonObject.get(RichTextKeys.typeKey).getAsInt();
        }else if(localJsonObject.has(RichTextKeys.styleNameMap.get(RichTextKeys.typeKey))){
            type = localJsonObject.get(RichTextKeys.styleNameMap.get(RichTextKeys.typeKey)).getAsInt();
        }
        
        // Only type 1 means an image; every other value, including unknown ones, is parsed as
        // text.
        if (type == 1){
            return gson.fromJson(localJsonObject,RichTextImageItem.class);
        }
        return gson.fromJson(localJsonObject, RichTextTextItem.class);
    }
    
    /**
     * A plain Gson without this deserializer registered, so the fromJson calls below do not call
     * back into deserialize.
     */
    private static Gson gson = new Gson();

}
