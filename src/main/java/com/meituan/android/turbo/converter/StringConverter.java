package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class StringConverter extends Converter {

    public static final Converter instance = new StringConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return (T) reader.nextString();
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException {
        writer.value((String) src);
    }
}
