/*
 * Reads a JSON object into a Map and writes a Map as a JSON object, using Turbo to find converters
 * for keys and values. On read, each property name is fed to the key converter as if it were a
 * value, so non-string keys such as integers can be parsed from names. On write, keys become names
 * through String.valueOf, and each value picks its converter by runtime class.
 */
package com.meituan.android.turbo.converter;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.Turbo;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapConverter extends Converter {

    public static final Converter instance = new MapConverter();

    /**
     * Map and HashMap give a HashMap, and LinkedHashMap keeps insertion order. Any other
     * interface, such as SortedMap, throws. Other classes, such as TreeMap, are built through
     * their no-argument constructor.
     */
    private Map newMap(Class type) throws TurboException {
        Map map = null;
        if (type == Map.class || type == HashMap.class) {
            map = new HashMap();
        } else if (type == LinkedHashMap.class) {
            map = new LinkedHashMap();
        } else if (type.isInterface()) {
            throw new TurboException("Can't create instance for: " + type.getSimpleName());
        } else {
            try {
                map = (Map) type.newInstance();
            } catch (Exception e) {
                throw new TurboException(e);
            }
        }
        return map;
    }

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Class mapType = TypeUtils.getRawType(type);
        // Index 0 is the key type and index 1 the value type. A raw Map class gives null here, so
        // the next line fails.
        Type t[] = TypeUtils.getTypeArguments(type);
        Converter keyconverter = Turbo.getConverter(t[0]);
        Converter valconverter = Turbo.getConverter(t[1]);

        Map map = newMap(mapType);

        reader.beginObject();
        while (reader.hasNext()) {
            // Gson's internal hook turns the pending property name into a value token. For
            // example, {"7":true} read as Map<Integer,Boolean> yields the key 7 through
            // IntegerConverter's nextInt.
            JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);
            Object key = keyconverter.read(t[0], reader);
            Object val = valconverter.read(t[1], reader);
            // If a name repeats in the JSON, put keeps the last value and the earlier entry is
            // lost.
            map.put(key, val);
        }
        reader.endObject();
        return (T) map;
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException, TurboException {
        if (src == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();

        Map<?, ?> map = (Map<?, ?>) src;

        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // String.valueOf writes a null key as the name "null" and an Integer key 7 as "7".
            writer.name(String.valueOf(entry.getKey()));
            if (entry.getValue() == null) {
                writer.nullValue();
                continue;
            }
            Converter dc = Turbo.findConverter(entry.getValue().getClass());
            dc.write(entry.getValue(), writer);
        }
        writer.endObject();
    }
}
