/*
 * Turns an Android SparseArray into a JSON object with the fields mSize, mKeys and mValues, and
 * rebuilds one from such an object. Values go through Turbo's converters, found by the declared
 * element type on read and by runtime class on write. The reader buffers keys and values in lists,
 * checks mSize against them, and only then builds the array.
 */
package com.meituan.android.turbo.converter;

import android.util.SparseArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.Turbo;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SparseArrayConverter extends Converter {

    public static final Converter instance = new SparseArrayConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Keys and values are buffered because the three fields may arrive in any order.
        List<Integer> k = new ArrayList<>();
        List<Object> v = new ArrayList<>();
        int size = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String fieldName = reader.nextName();
            // mSize、mKeys、mValues是硬编码, 即SparseArray字段名匹配才能正确的解析
            if ("mSize".equals(fieldName)) {
                // The continue skips the shared endArray below, which only the two array branches
                // need. If mSize appears twice, the later value wins.
                size = reader.nextInt();
                continue;
            }
            if ("mKeys".equals(fieldName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    k.add(reader.nextInt());
                }
            } else if ("mValues".equals(fieldName)) {
                // Type arguments are resolved only when mValues is present, so the type must be
                // parameterized, such as SparseArray<String>. A raw SparseArray class fails at
                // this point.
                Type eletype = TypeUtils.getTypeArguments(type)[0];
                Converter dc = Turbo.getConverter(eletype);
                reader.beginArray();
                while (reader.hasNext()) {
                    Object val = dc.read(eletype, reader);
                    v.add(val);
                }
            } else {
                // Unknown fields are skipped whole and, like mSize, bypass the endArray.
                reader.skipValue();
                continue;
            }
            // Closes whichever array the mKeys or mValues branch opened.
            reader.endArray();

        }
        reader.endObject();

        // mSize decides how many pairs are kept and may not exceed either list. With mKeys [3,7]
        // and mValues ["a","b"], mSize 2 gives {3:"a",7:"b"}, mSize 1 keeps only 3:"a", and mSize
        // 3 throws. A missing mSize leaves 0 and yields an empty array.
        if (size < 0 || size > k.size() || size > v.size()) {
            throw new TurboException("invalid mSize: " + size);
        }
        SparseArray sa = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            // put keeps entries ordered by key, and a repeated key keeps the later value.
            sa.put(k.get(i), v.get(i));
        }
        return (T) sa;
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException, TurboException {
        SparseArray sa = (SparseArray) src;

        if (sa == null) {
            writer.nullValue();
            return;
        }
        int size = sa.size();
        writer.beginObject();
        writer.name("mSize");
        writer.value(size);

        // keys
        writer.name("mKeys");
        writer.beginArray();
        // keyAt walks keys in ascending order, so mKeys comes out sorted and lines up index by
        // index with mValues.
        for (int i = 0; i < size; i++) {
            writer.value(sa.keyAt(i));
        }
        writer.endArray();

        // values
        writer.name("mValues");
        writer.beginArray();
        for (int i = 0; i < size; i++) {
            Object val = sa.valueAt(i);
            if (val == null) {
                writer.nullValue();
                continue;
            }
            // Each value picks its converter by runtime class. Null values are written as null, so
            // both arrays keep the same length.
            Converter dc = Turbo.findConverter(val.getClass());
            dc.write(val, writer);
        }
        writer.endArray();

        writer.endObject();
    }
}
