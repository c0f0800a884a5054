/*
 * Turns an object graph into a HolmesObject tree by reflection. toHolmesObject starts each run
 * with fresh identity and field caches. convert first tries fillValue for types that reduce to one
 * value, and otherwise falls back to fillFields, which recurses into every instance field of the
 * class and its superclasses. An object already seen in the same run comes back as a reference
 * node. convertOriginalObjects applies this to each raw object in a Data and records results,
 * errors and timings.
 */
package com.meituan.android.common.holmes.cloner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.bean.HolmesObject;
import com.meituan.android.common.holmes.util.ExceptionUtils2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObjectConverter {
    /**
     * These are the boxed types that fillValue passes through unchanged. Matching uses
     * isAssignableFrom, so any Number subclass, such as Integer or BigDecimal, counts.
     */
    private static final Set<Class<?>> wrapperTypes = new HashSet<>();

    static {
        wrapperTypes.add(Number.class);
        wrapperTypes.add(Boolean.class);
        wrapperTypes.add(Character.class);
    }

    private static void addFields(List<Field> sink, Field[] fields) {
        for (Field field : fields) {
            // Making each field accessible lets Field.get in fillFields read private members. If
            // the platform refuses, the exception reaches convert's catch.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            sink.add(field);
        }
    }

    /**
     * Returns the declared fields of clsType, then those of each superclass up to but not
     * including Object, and caches the list per class. For B extends A, B's fields come first and
     * A's follow. For Object itself the loop stops at once because getSuperclass returns null.
     */
    private static List<Field> getCachedFields(Class<?> clsType, Map<Class<?>, List<Field>> cache) {
        List<Field> fields = cache.get(clsType);
        if (fields == null) {
            fields = new LinkedList<>();
            addFields(fields, clsType.getDeclaredFields());

            Class<?> parent = clsType;
            while ((parent = parent.getSuperclass()) != Object.class && parent != null) {
                addFields(fields, parent.getDeclaredFields());
            }

            cache.put(clsType, fields);
        }
        return fields;
    }

    /**
     * Returns null for null input. A TypedValue is unwrapped and its type string replaces the
     * runtime class name; if its value is null, the result is null too.
     */
    @Nullable
    public static HolmesObject toHolmesObject(@Nullable Object obj) throws IllegalAccessException {
        if (obj == null) {
            return null;
        }
        //防止循环引用
        Map<Object, HolmesObject> originCache = new IdentityHashMap<>(16);
        // An identity map means only the same instance counts as already seen, not an equal one.
        // Both caches are new on each call, so nothing is shared between calls.
        Map<Class<?>, List<Field>> fieldCache = new HashMap<>();
        if (obj instanceof Cloner.TypedValue) {
            Cloner.TypedValue<?> typedValue = (Cloner.TypedValue<?>) obj;
            String type = typedValue.getType();
            HolmesObject converted = convert(typedValue.getValue(), originCache, fieldCache);
            if (converted != null) {
                converted.setType(type);
            }
            return converted;
        } else {
            return convert(obj, originCache, fieldCache);
        }
    }

    /**
     * Converts each original object in insertion order. A failure is appended to data's errors,
     * and the key is still stored with a null node.
     */
    public static void convertOriginalObjects(@NonNull Data data) {
        for (Map.Entry<String, Object> entry : data.getOriginalObjects().entrySet()) {
            HolmesObject holmesObject = null;
            long start = System.currentTimeMillis();
            try {
                holmesObject = toHolmesObject(entry.getValue());
            } catch (Throwable throwable) {
                data.addError(throwable);
            }
            String key = entry.getKey();
            data.getObjects().put(key, holmesObject);
            // Records elapsed milliseconds, failures included, under the key with a serial_
            // prefix; for key user the entry is serial_user.
            data.addTime("serial_" + key, System.currentTimeMillis() - start);
        }
    }

    //return null,代表该区域无数据
    private static HolmesObject convert(@Nullable Object obj, Map<Object, HolmesObject> originCache,
                                        Map<Class<?>, List<Field>> fieldCache) throws IllegalAccessException {
        if (obj == null) {
            return null;
        }
        HolmesObject cached = null;
        if (originCache != null) {
            cached = originCache.get(obj);
        }
        // A repeat of the same instance yields a bare node with only type and referenceHashCode.
        // The first node's originHashCode is set to the same value, its identity hash since
        // HolmesObject does not override hashCode. This also ends cycles.
        if (cached != null) {
            HolmesObject referenceHolmesObject = new HolmesObject();
            referenceHolmesObject.setType(cached.getType());
            //除value外,不能再添加其余的字段(若有其余的字段添加,则说明该字段是有实际值的对象)
            int originHashCode = cached.hashCode();
            cached.setOriginHashCode(originHashCode);
            referenceHolmesObject.setReferenceHashCode(originHashCode);
            return referenceHolmesObject;
        }
        final HolmesObject holmesObject = new HolmesObject();
        // The runtime class name is used here; fillFields labels field nodes with the declared
        // type instead.
        holmesObject.setType(obj.getClass().getName());
        List<String> errors = new ArrayList<>();
        try {
            //转换value
            fillValue(obj, holmesObject, originCache, fieldCache);
            // A non-null value means fillValue handled the type, so fields are not walked. An
            // empty list or map still counts as a value.
            if (holmesObject.getValue() != null) {
                return holmesObject;
            }
        } catch (Throwable throwable) {
            // A throw from fillValue is recorded, and fields are still walked, so a node can carry
            // both errors and content.
            errors.add(ExceptionUtils2.stackTraceToString(throwable));
            holmesObject.setErrors(errors);
        }
        try {
            //转换content
            fillFields(obj, holmesObject, originCache, fieldCache);
        } catch (Throwable throwable) {
            errors.add(ExceptionUtils2.stackTraceToString(throwable));
            holmesObject.setErrors(errors);
        }
        return holmesObject;
    }

    private static boolean isOuterThisField(Field field) {
        return field.getName().startsWith("this$");
    }

    /**
     * True for primitive classes and for any subclass of Number, Boolean or Character. String is
     * not matched here; it reaches the CharSequence branch in fillValue.
     */
    private static boolean isSimpleType(Class<?> cls) {
        if (cls.isPrimitive()) {
            return true;
        } else {
            for (Class<?> wrapperType : wrapperTypes) {
                if (wrapperType.isAssignableFrom(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void fillFields(@NonNull Object source, HolmesObject holmesObject, Map<Object, HolmesObject> originCache,
                                   Map<Class<?>, List<Field>> fieldCache) throws IllegalAccessException {
        // The node is registered before its fields are walked, so a field pointing back to source,
        // directly or through a chain, finds it in the cache instead of recursing forever.
        originCache.put(source, holmesObject);
        List<Field> fields = getCachedFields(source.getClass(), fieldCache);
        List<HolmesObject.HolmesField> holmesFields = new ArrayList<>(fields.size());
        for (Field field : fields) {
            // skip static and transient fields
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic() || isOuterThisField(field)) {
                continue;
            }
            String declaringFieldType = field.getType().getName();
            String fieldName = field.getName();
            HolmesObject.HolmesField holmesField = new HolmesObject.HolmesField();
            holmesField.setDeclaringClass(field.getDeclaringClass().getName());
            // Field nodes carry the declared type, so a field declared Object that holds Integer 5
            // gets type java.lang.Object and value 5.
            holmesField.setType(declaringFieldType);
            holmesField.setName(fieldName);
            HolmesObject inner = convert(field.get(source), originCache, fieldCache);
            // A null field value converts to null, so that field is left out of content entirely.
            if (inner != null) {    //忽略空值
                List<HolmesObject.HolmesField> innerContent = inner.getContent();
                Object innerValue = inner.getValue();   //at most one of innerContent and innerValue is not null

                if (innerContent != null) {
                    holmesField.setContent(innerContent);
                } else if (innerValue != null) {
                    holmesField.setValue(innerValue);
                }
                // A reference node has neither content nor value, so for a repeated object the
                // field carries only this hash.
                Integer referenceHashCode = inner.getReferenceHashCode();
                if (referenceHashCode != null) {
                    holmesField.setReferenceHashCode(referenceHashCode);
                }
                holmesFields.add(holmesField);
            }
        }
        holmesObject.setContent(holmesFields);
    }

    /**
     * Branches are tried in order and the first match wins. Any other type gets null, which sends
     * convert on to fillFields.
     */
    private static void fillValue(Object source, HolmesObject holmesObject, Map<Object, HolmesObject> originCache,
                                  Map<Class<?>, List<Field>> fieldCache) throws IllegalAccessException {
        Class<?> clsType = source.getClass();

        final Object value;
        if (clsType == Class.class) {
            value = ((Class<?>) source).getName();
        } else if (isSimpleType(clsType)) {
            value = source;
        } else if (source instanceof Enum<?> ||
                source instanceof SparseIntArray
                || source instanceof SparseBooleanArray
                || source instanceof SparseLongArray
                || source instanceof CharSequence) {
            // Enums, the three Android primitive sparse arrays and char sequences such as String
            // become their toString text.
            value = source.toString();
        } else if (source instanceof Throwable) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ((Throwable) source).printStackTrace(printWriter);
            value = writer.toString();
        } else if (source instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) source;
            // Both keys and values are converted, and LinkedHashMap keeps the source's iteration
            // order. HolmesObject uses identity equality, so converted keys never collide.
            Map<HolmesObject, HolmesObject> holmesMap = new LinkedHashMap<>(map.size());
            for (Object key : map.keySet()) {
                holmesMap.put(
                        convert(key, originCache, fieldCache),
                        convert(map.get(key), originCache, fieldCache));
            }
            value = holmesMap;
        } else if (source instanceof Collection<?>) {
            Collection<?> originCollection = (Collection<?>) source;
            // Any collection, sets and queues included, becomes a list of converted elements in
            // iteration order, and null elements stay as null entries.
            Collection<HolmesObject> sinkCollection = new ArrayList<>(originCollection.size());
            for (Object elem : originCollection) {
                sinkCollection.add(convert(elem, originCache, fieldCache));
            }
            value = sinkCollection;
        } else if (source instanceof SparseArray<?>) {
            SparseArray<?> sparseArray = ((SparseArray<?>) source);
            Map<Integer, HolmesObject> holmesMap = new HashMap<>();
            for (int i = 0; i < sparseArray.size(); ++i) {
                holmesMap.put(sparseArray.keyAt(i), convert(sparseArray.valueAt(i), originCache, fieldCache));
            }
            value = holmesMap;
        } else if (source instanceof SparseArrayCompat<?>) {
            Map<Integer, HolmesObject> holmesMap = new HashMap<>();
            SparseArrayCompat<?> sparseArray = (SparseArrayCompat<?>) source;
            for (int i = 0; i < sparseArray.size(); ++i) {
                holmesMap.put(sparseArray.keyAt(i), convert(sparseArray.valueAt(i), originCache, fieldCache));
            }
            value = holmesMap;
        } else if (source instanceof LongSparseArray<?>) {
            Map<Long, HolmesObject> holmesMap = new HashMap<>();
            LongSparseArray<?> sparseArray = (LongSparseArray<?>) source;
            for (int i = 0; i < sparseArray.size(); ++i) {
                holmesMap.put(sparseArray.keyAt(i), convert(sparseArray.valueAt(i), originCache, fieldCache));
            }
            value = holmesMap;
        } else if (clsType.isArray()) {
            // The array is registered before its elements are converted, so an Object[] that
            // contains itself ends in a reference node.
            originCache.put(source, holmesObject);
            // A primitive array is kept as the array object itself; an int[] of length 3 stays
            // that same int[].
            if (clsType.getComponentType().isPrimitive()) { //for int[], long[], etc.
                value = source;
            } else {
                List<HolmesObject> sinkCollection = new ArrayList<>(Array.getLength(source));
                for (int i = 0; i < Array.getLength(source); ++i) {
                    sinkCollection.add(convert(Array.get(source, i), originCache, fieldCache));
                }
                value = sinkCollection;
            }
        } else {
            value = null;
        }
        holmesObject.setValue(value);
    }
}
