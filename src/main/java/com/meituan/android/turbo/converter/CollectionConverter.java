/*
 * Reads a JSON array into a Java collection and writes any collection back as an array, handing
 * each element to the converter Turbo finds for it. Reading goes by the declared element type,
 * writing by each element's runtime class. newCollection chooses which concrete class to build for
 * the requested type.
 */
package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.Turbo;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class CollectionConverter extends Converter {

    public static final Converter instance = new CollectionConverter();

    /**
     * Interfaces map to fixed implementations: List and Collection become ArrayList, and Set
     * becomes HashSet, so a Set does not keep element order. Any other interface, such as Queue,
     * throws. Other classes, such as TreeSet, are built through an accessible no-argument
     * constructor.
     */
    private Collection newCollection(Class type) throws TurboException {
        if (type == List.class || type == ArrayList.class || type == Collection.class) {
            return new ArrayList();
        } else if (type == Set.class || type == HashSet.class) {
            return new HashSet();
        } else if (type == LinkedList.class) {
            return new LinkedList();
        } else if (type == LinkedHashSet.class) {
            return new LinkedHashSet();
        } else if (type.isInterface()) {
            throw new TurboException("Can't create instance for: " + type.getSimpleName());
        } else {
            try {
                return (Collection) type.newInstance();
            } catch (Exception e) {
                throw new TurboException(e);
            }
        }
    }

    @Override
    public <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        Class colType = TypeUtils.getRawType(type);
        // The type must be parameterized. A List<String> field type works, while List.class alone
        // fails here before any element is read.
        Type eletype = TypeUtils.getTypeArguments(type)[0];
        // Looked up once for the whole array, not once per element.
        Converter dc = Turbo.getConverter(eletype);

        Collection col = newCollection(colType);

        reader.beginArray();
        while (reader.hasNext()) {
            Object ele = dc.read(eletype, reader);
            // Elements are added in array order; a HashSet keeps a repeated value only once.
            col.add(ele);
        }
        reader.endArray();
        return (T) col;
    }

    @Override
    public <T> void write(T src, JsonWriter writer) throws IOException, TurboException {
        if (src == null) {
            writer.nullValue();
            return;
        }

        writer.beginArray();
        Collection col = (Collection) src;
        // Each element picks its converter by runtime class, so a List<Object> holding 1 and "a"
        // writes [1,"a"]. Null elements become JSON null.
        for (Object ele : col) {
            if (ele == null) {
                writer.nullValue();
                continue;
            }
            Converter dc = Turbo.findConverter(ele.getClass());
            dc.write(ele, writer);
        }
        writer.endArray();
    }
}
