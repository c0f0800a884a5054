package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class CharacterConverter extends Converter {

    public static final Converter instance = new CharacterConverter();

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return (T) (Character) firstChar(reader.nextString());
    }

    /**
     * The first character of the string, or '\0' for an empty one.
     */
    private static char firstChar(String s) {
        return s.isEmpty() ? '\0' : s.charAt(0);
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException {
        writer.value(src == null ? null : String.valueOf(src));
    }
}
