package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.Turbo;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Arrays of any element type, each element through its own converter.
 */
public final class ArrayConverter extends Converter {

    public static final Converter instance = new ArrayConverter();

    private static Class<?> componentClass(Type type) {
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return component instanceof Class ? (Class<?>) component : Object.class;
        }
        return ((Class<?>) type).getComponentType();
    }

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Class<?> component = componentClass(type);
        Converter converter = Turbo.findConverter(component);
        List<Object> items = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(converter.read(component, reader));
        }
        reader.endArray();
        Object array = Array.newInstance(component, items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(array, i, items.get(i));
        }
        return (T) array;
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException, TurboException {
        if (src == null) {
            writer.nullValue();
            return;
        }
        int length = Array.getLength(src);
        writer.beginArray();
        for (int i = 0; i < length; i++) {
            Object item = Array.get(src, i);
            if (item == null) {
                writer.nullValue();
            } else {
                Turbo.findConverter(item.getClass()).write(item, writer);
            }
        }
        writer.endArray();
    }
}
