/*
 * Converts between JSON numbers and Float values, consuming a JSON null token and returning null
 * for it.
 */
package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class FloatConverter extends Converter {

    public static final Converter instance = new FloatConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Parses a double and narrows it to the nearest float. So 0.1 comes back as 0.1f, and
        // magnitudes beyond the float range become infinity.
        return (T) (Float) (float) reader.nextDouble();

    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException {
		// The boxed argument binds to JsonWriter's Number overload, which Java picks before any
		// overload that needs unboxing.
		writer.value((Float) src);
    }
}
