package com.meituan.msi.util;

import java.lang.reflect.Method;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** Calls the named method of clazz, accessible or not, on target; null when it cannot be called. */
    public static Object invoke(Class<?> clazz, String name, Object target, Class<?>[] types, Object[] args) {
        try {
            Method method = clazz.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
