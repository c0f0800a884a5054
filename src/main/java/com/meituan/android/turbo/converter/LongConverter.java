/*
 * Converts between JSON numbers and Long values, consuming a JSON null token and returning null
 * for it.
 */
package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class LongConverter extends Converter {

    public static final Converter instance = new LongConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // nextLong throws NumberFormatException for a fraction such as 2.5 or for a value past the
        // long range.
        return (T) (Long) reader.nextLong();

    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException {
        // As with the other boxed converters, the call binds to the Number overload rather than
        // value(long).
        writer.value((Long) src);
    }
}
