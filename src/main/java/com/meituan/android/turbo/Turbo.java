/*
 * Central registry and entry point of a JSON converter framework: fromJson and toJson pick a
 * Converter for a type and let it stream through Gson's JsonReader or JsonWriter. A single static
 * map from Class to Converter is shared by all threads and by the converters themselves, which
 * call back into getConverter and findConverter for nested elements. The static block seeds the
 * map with primitives, boxed types, String, common collections and maps, and the platform sparse
 * arrays. Other classes are resolved on first use and cached. Exceptions inside fromJson and
 * toJson come back wrapped in TurboException.
 */
package com.meituan.android.turbo;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.converter.ArrayConverter;
import com.meituan.android.turbo.converter.BooleanConverter;
import com.meituan.android.turbo.converter.ByteConverter;
import com.meituan.android.turbo.converter.CharacterConverter;
import com.meituan.android.turbo.converter.CollectionConverter;
import com.meituan.android.turbo.converter.Converter;
import com.meituan.android.turbo.converter.DoubleConverter;
import com.meituan.android.turbo.converter.FloatConverter;
import com.meituan.android.turbo.converter.IntegerConverter;
import com.meituan.android.turbo.converter.LongConverter;
import com.meituan.android.turbo.converter.MapConverter;
import com.meituan.android.turbo.converter.ShortConverter;
import com.meituan.android.turbo.converter.SparseArrayConverter;
import com.meituan.android.turbo.converter.SparseBooleanArrayConverter;
import com.meituan.android.turbo.converter.SparseIntArrayConverter;
import com.meituan.android.turbo.converter.SparseLongArrayConverter;
import com.meituan.android.turbo.converter.StringConverter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Turbo {

    /**
     * Concurrent because every thread and every nested conversion reads and fills it. Entries are
     * added by the static block and by findConverter, and nothing in this class removes them.
     */
    private static final Map<Class, Converter> converters = new ConcurrentHashMap<>();

    /**
     * Changed only under the Turbo class lock in ensureInitialized, and only from false to true.
     */
    private static boolean initialized = false;

    private Turbo() {
    }

    /**
     * Picks the converter from the raw class of type but passes the full type to read, so
     * collection and map converters can see their type arguments. For example, a List<Integer>
     * type reaches CollectionConverter, which then reads each element with IntegerConverter.
     */
    public static <T> T fromJson(Type type, String json) throws TurboException {
        ensureInitialized();
        try {
            Converter converter = getConverter(type);
            return (T) converter.read(type, new JsonReader(new StringReader(json)));
        } catch (Exception e) {
            // Catches everything, so a TurboException from the lookup arrives nested inside
            // another TurboException. A null json string also lands here, because the StringReader
            // constructor rejects it.
            throw new TurboException(e);
        }
    }

    /**
     * Checks the cache first, then falls back by kind in a fixed order: arrays, then any Map, then
     * any Collection. A class that implements both Map and Collection therefore gets MapConverter.
     * TreeSet, for instance, is not preregistered, so it gets CollectionConverter here and is
     * cached at once.
     */
    public static Converter findConverter(Class clazz) throws TurboException {
        Converter dc = converters.get(clazz);
        if (dc != null) {
            return dc;
        }

        if (clazz.isArray()) {
            dc = ArrayConverter.instance;
        } else if (Map.class.isAssignableFrom(clazz)) {
            dc = MapConverter.instance;
        } else if (Collection.class.isAssignableFrom(clazz)) {
            dc = CollectionConverter.instance;
        } else {
            // other classes use a generated converter named "<class name>_TurboTool"
            try {
                // Catching Throwable turns a missing class, a failing constructor or a loaded
                // class that is not a Converter into the same TurboException, which carries only
                // the message below.
                dc = (Converter) Class.forName(clazz.getName() + "_TurboTool").newInstance();
            } catch (Throwable e) {
                throw new TurboException("no turbo tool found for " + clazz.getName() + ".");
            }
        }

        // Caching means the reflective lookup runs once per class, and a fallback converter is
        // stored under the concrete class as well.
        converters.put(clazz, dc);

        return dc;
    }

    /**
     * Accepts only a Class or a parameterized type. Any other Type throws
     * IllegalArgumentException rather than TurboException.
     */
    public static Converter getConverter(Type type) throws TurboException {
        Class cz = TypeUtils.getRawType(type);
        return findConverter(cz);
    }

    private static void registerDefaults(Map<Class, Converter> map) {
    }

    /**
     * Picks the converter from the object's runtime class, so writing needs no generic type, and
     * nested converters do the same for each element. A null obj fails at getClass and is rethrown
     * as TurboException.
     */
    public static <T> String toJson(T obj) throws TurboException {
        ensureInitialized();
        try {
            StringWriter sw = new StringWriter();
            Converter converter = findConverter(obj.getClass());
            converter.write(obj, new JsonWriter(Streams.writerForAppendable(sw)));
            return sw.toString();
        } catch (Exception e) {
            throw new TurboException(e);
        }
    }

    /**
     * The outer test skips the lock once the flag is set, and the inner test under the class lock
     * makes registerDefaults run at most once even when threads race.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            synchronized (Turbo.class) {
                if (!initialized) {
                    registerDefaults(converters);
                    initialized = true;
                }
            }
        }
    }

    static {
        // Runs when the class loads, before any public method, so these entries exist even before
        // ensureInitialized. Each primitive shares a converter with its boxed type: int.class and
        // Integer.class both map to IntegerConverter.
        converters.put(boolean.class, BooleanConverter.instance);
        converters.put(Boolean.class, BooleanConverter.instance);
        converters.put(byte.class, ByteConverter.instance);
        converters.put(Byte.class, ByteConverter.instance);
        converters.put(short.class, ShortConverter.instance);
        converters.put(Short.class, ShortConverter.instance);
        converters.put(int.class, IntegerConverter.instance);
        converters.put(Integer.class, IntegerConverter.instance);
        converters.put(long.class, LongConverter.instance);
        converters.put(Long.class, LongConverter.instance);
        converters.put(float.class, FloatConverter.instance);
        converters.put(Float.class, FloatConverter.instance);
        converters.put(double.class, DoubleConverter.instance);
        converters.put(Double.class, DoubleConverter.instance);
        converters.put(char.class, CharacterConverter.instance);
        converters.put(Character.class, CharacterConverter.instance);
        converters.put(String.class, StringConverter.instance);
        // Interfaces such as List, Set and Collection are listed so that an exact lookup hits the
        // cache. The concrete classes listed are exactly those newCollection and newMap create
        // without reflection.
        converters.put(List.class, CollectionConverter.instance);
        converters.put(ArrayList.class, CollectionConverter.instance);
        converters.put(LinkedList.class, CollectionConverter.instance);
        converters.put(Set.class, CollectionConverter.instance);
        converters.put(HashSet.class, CollectionConverter.instance);
        converters.put(LinkedHashSet.class, CollectionConverter.instance);
        converters.put(Collection.class, CollectionConverter.instance);
        converters.put(Map.class, MapConverter.instance);
        converters.put(HashMap.class, MapConverter.instance);
        converters.put(LinkedHashMap.class, MapConverter.instance);
        converters.put(SparseArray.class, SparseArrayConverter.instance);
        converters.put(SparseIntArray.class, SparseIntArrayConverter.instance);
        converters.put(SparseBooleanArray.class, SparseBooleanArrayConverter.instance);
        converters.put(SparseLongArray.class, SparseLongArrayConverter.instance);
    }
}
