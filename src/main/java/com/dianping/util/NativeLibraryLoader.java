/*
 * Loads a native library through the class loader of the given class by calling Runtime's hidden
 * loader method through reflection. Above Android N it calls loadLibrary0 with the arguments
 * (ClassLoader, String); otherwise it calls loadLibrary with (String, ClassLoader), so the
 * argument order differs between branches. It returns true only when the call completes. A load
 * error from the invoked method arrives wrapped in InvocationTargetException and yields false,
 * while a SecurityException is not caught.
 */
package com.dianping.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeLibraryLoader {
    public static boolean loadLibrary(String libraryName, Class<?> context) {
        boolean result = false;

        ClassLoader cl = context.getClassLoader();
        try {
            Class<?> clazz = Runtime.getRuntime().getClass();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                Method loadLibrary0With2Args = clazz.getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
                loadLibrary0With2Args.setAccessible(true);
                loadLibrary0With2Args.invoke(Runtime.getRuntime(), cl, libraryName);
                result = true;
            } else {
                Method loadLibraryWith2Args = clazz.getDeclaredMethod("loadLibrary", String.class, ClassLoader.class);
                loadLibraryWith2Args.setAccessible(true);
                loadLibraryWith2Args.invoke(Runtime.getRuntime(), libraryName, cl);
                result = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

}
