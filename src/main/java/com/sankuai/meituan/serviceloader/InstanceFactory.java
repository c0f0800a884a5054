package com.sankuai.meituan.serviceloader;

import java.lang.reflect.Constructor;

/**
 * Creates the registered implementations. A class listed in ServiceLoader.classOverrides is made
 * once: its entry holds Void.class until the first instance replaces it, and that instance is
 * handed out from then on.
 */
final class InstanceFactory {
    private InstanceFactory() {
    }

    /**
     * A new instance of className built with a constructor that takes vars (none for a null or
     * empty vars), or null when the class or such a constructor is missing or fails; a thrown
     * failure goes to the error listener.
     */
    static Object newInstance(ClassLoader classLoader, String className, Object... vars) {
        if (ServiceLoader.classOverrides.containsKey(className)) {
            synchronized (InstanceFactory.class) {
                Object shared = ServiceLoader.classOverrides.get(className);
                if (shared == Void.class) {
                    shared = create(classLoader, className, vars);
                    if (shared != null) {
                        ServiceLoader.classOverrides.put(className, shared);
                    }
                }
                return shared;
            }
        }
        return create(classLoader, className, vars);
    }

    private static Object create(ClassLoader classLoader, String className, Object... vars) {
        try {
            Class<?> cls = Class.forName(className, true, classLoader);
            Object[] args = vars == null ? new Object[0] : vars;
            for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                }
            }
        } catch (Throwable e) {
            ServiceLoader.reportError(e);
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !boxed(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        return type;
    }
}
