package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class BooleanConverter extends Converter {

    public static final Converter instance = new BooleanConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return (T) (Boolean) reader.nextBoolean();
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException {
        writer.value((Boolean) src);
    }
}
