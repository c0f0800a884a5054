/*
 * Converts between JSON numbers and Integer values, consuming a JSON null token and returning null
 * for it.
 */
package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class IntegerConverter extends Converter {

    public static final Converter instance = new IntegerConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // nextInt throws NumberFormatException when the number has a fraction or lies outside the
        // int range, for example 1.5 or 3000000000.
        return (T) (Integer) reader.nextInt();

    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException {
        // Integer binds to the Number overload of JsonWriter.value, not to value(long).
        writer.value((Integer) src);
    }
}
