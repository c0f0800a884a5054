/*
 * Offers deepCopy through one shared DeepCloner that the static block configures with
 * setOption(true) before any call. TypedValue pairs a type string with a value, and
 * ObjectConverter uses that string as the converted node's type.
 */
package com.meituan.android.common.holmes.cloner;

import com.meituan.android.common.holmes.cloner.core.DeepCloner;

public final class Cloner {
    private static final DeepCloner cloner = new DeepCloner();

    static {
        cloner.setOption(true);
    }

    public static Object deepCopy(Object obj) {
        return cloner.deepClone(obj);
    }

    public static class TypedValue<T> {
        private String type;
        private T value;

        public T getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
