package com.dianping.titans.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The index-th type argument that c gives its generic superclass, or null when it gives none. */
    public static Type getTypeArgument(Class<?> c, int index) {
        Type superType = c.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
        return index < args.length ? args[index] : null;
    }
}
