/*
 * Serializes an Android SparseBooleanArray as a JSON object with mSize, mKeys and mValues fields,
 * and rebuilds it from that form. Reading accepts the fields in any order, skips unknown ones, and
 * builds the array only after checking mSize. Writing emits the three fields in a fixed order,
 * with values as plain booleans.
 */
package com.meituan.android.turbo.converter;

import android.util.SparseBooleanArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SparseBooleanArrayConverter extends Converter {

    public static final Converter instance = new SparseBooleanArrayConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Buffered because the fields can arrive in any order.
        List<Integer> k = new ArrayList<>();
        List<Boolean> v = new ArrayList<>();
        int size = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            if ("mSize".equals(fieldName)) {
                size = reader.nextInt();
                // The continue bypasses the endArray that only the two array branches need.
                continue;
            }
            if ("mKeys".equals(fieldName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    k.add(reader.nextInt());
                }
            } else if ("mValues".equals(fieldName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // nextBoolean accepts only true or false, so a null or a number in mValues
                    // throws IllegalStateException.
                    v.add(reader.nextBoolean());
                }
            } else {
                reader.skipValue();
                continue;
            }
            reader.endArray();

        }
        reader.endObject();
        // mSize bounds both lists: mSize 2 with keys [1,4] and values [true,false] gives
        // {1:true,4:false}. A missing mSize leaves 0 and gives an empty array, while a negative
        // mSize throws.
        if (size < 0 || size > k.size() || size > v.size()) {
            throw new TurboException("invalid mSize: " + size);
        }
        SparseBooleanArray ba = new SparseBooleanArray(size);
        for (int i = 0; i < size; i++) {
            // The Boolean is unboxed for put, and a repeated key keeps the later value.
            ba.put(k.get(i), v.get(i));
        }
        return (T) ba;
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException, TurboException {
        SparseBooleanArray ba = (SparseBooleanArray) src;

        if (ba == null) {
            writer.nullValue();
            return;
        }
        int size = ba.size();
        writer.beginObject();
        writer.name("mSize");
        writer.value(size);

        // keys
        writer.name("mKeys");
        writer.beginArray();
        for (int i = 0; i < size; i++) {
            // Keys come out in ascending order, matching the value at the same index.
            writer.value(ba.keyAt(i));
        }
        writer.endArray();

        // values
        writer.name("mValues");
        writer.beginArray();
        // Values are written as plain booleans, so no converter lookup is needed.
        for (int i = 0; i < size; i++) {
            boolean val = ba.valueAt(i);
            writer.value(val);
        }
        writer.endArray();

        writer.endObject();
    }
}
