package com.meituan.android.turbo.converter;

import android.util.SparseLongArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The JSON shape is {"mSize":n,"mKeys":[...],"mValues":[...]}, with keys and int values paired by
 * position.
 */
public class SparseLongArrayConverter extends Converter {

    public static final Converter instance = new SparseLongArrayConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        List<Integer> k = new ArrayList<>();
        List<Long> v = new ArrayList<>();
        int size = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            if ("mSize".equals(fieldName)) {
                size = reader.nextInt();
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
                    // Values like 1.5 or beyond long range throw NumberFormatException.
                    v.add(reader.nextLong());
                }
            } else {
                // Unknown fields are skipped whole. The continue avoids endArray because no array
                // was opened.
                reader.skipValue();
                continue;
            }
            reader.endArray();

        }
        reader.endObject();
        // Only the first mSize pairs are used. For example, mSize 1 with keys [3,5] keeps only key
        // 3.
        if (size < 0 || size > k.size() || size > v.size()) {
            throw new TurboException("invalid mSize: " + size);
        }
        SparseLongArray sa = new SparseLongArray(size);
        for (int i = 0; i < size; i++) {
            // A repeated key overwrites the earlier value, so the result can hold fewer than mSize
            // entries.
            sa.put(k.get(i), v.get(i));
        }
        return (T) sa;
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException, TurboException {
        SparseLongArray ia = (SparseLongArray) src;

        if (ia == null) {
            writer.nullValue();
            return;
        }
        // Keys and values are written in index order, so position i of mKeys matches position i of
        // mValues.
        int size = ia.size();
        writer.beginObject();
        writer.name("mSize");
        writer.value(size);

        // keys
        writer.name("mKeys");
        writer.beginArray();
        for (int i = 0; i < size; i++) {
            writer.value(ia.keyAt(i));
        }
        writer.endArray();

        // values
        writer.name("mValues");
        writer.beginArray();
        for (int i = 0; i < size; i++) {
            long val = ia.valueAt(i);
            writer.value(val);
        }
        writer.endArray();

        writer.endObject();
    }
}
