package com.meituan.android.turbo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {

    /**
     * A plain Class has no type arguments and yields null. Callers that index the result then
     * throw NullPointerException. A parameterized type (such as a field's generic type or a Gson
     * TypeToken's type) gives its arguments; other types are rejected.
     */
    public static Type[] getTypeArguments(Type type) {
        if (type instanceof Class) {
            return null;
        } else if (type instanceof ParameterizedTypeImpl) {
            return ((ParameterizedTypeImpl) type).typeArguments;
        } else if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments();
        } else {
            throw new IllegalArgumentException("Not supported type: " + type);
        }
    }

    /**
     * For a parameterized array, the type arguments are kept and the raw type becomes the
     * component. For example, List[] with <String> becomes List with <String>.
     */
    public static Type getComponentType(Type type) {
        if (type instanceof Class) {
            return ((Class) type).getComponentType();
        } else if (type instanceof ParameterizedTypeImpl) {
            final ParameterizedTypeImpl originType = (ParameterizedTypeImpl) type;
            return new ParameterizedTypeImpl(originType.rawType.getComponentType(), originType.typeArguments);
        } else {
            throw new IllegalArgumentException("Not supported type: " + type);
        }
    }

    public static Class getRawType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedTypeImpl) {
            return ((ParameterizedTypeImpl) type).rawType;
        } else if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        } else {
            throw new IllegalArgumentException("Not supported type: " + type);
        }
    }

    /**
     * This class is private: only TypeUtils builds it, for the component of a parameterized array.
     */
    private static class ParameterizedTypeImpl implements Type {
        public Class rawType;

        public Type[] typeArguments;

        public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
            this.rawType = rawType;
            this.typeArguments = typeArguments;
        }
    }
}
