/*
 * Base type for every converter Turbo stores: write streams a value into a Gson JsonWriter, and
 * read builds a value of the given type from a JsonReader.
 */
package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class Converter {

    public abstract <T> void write(T value, JsonWriter writer) throws IOException, TurboException;

    public abstract <T> T read(Type type, JsonReader reader) throws IOException, TurboException;

}
