/*
 * Uses reflection to find the type argument that a class gave to its generic superclass.
 */
package com.sankuai.titans.protocol.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {
    public static Type getSuperclassTypeArgument(Class<?> clazz, int index) {
        try {
            // For class Foo extends Base<String, Integer>, index 1 gives Integer. A superclass
            // with no type arguments gives null.
            if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
                //extract generic type <T>
                Type[] actualTypeArgs = ((ParameterizedType) clazz.
                        getGenericSuperclass()).getActualTypeArguments();
                // An index outside the argument array throws, is printed below, and the method
                // returns null.
                return actualTypeArgs[index];
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return null;
    }
}
