package com.sankuai.meituan.mapsdk.mapcore.utils;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
