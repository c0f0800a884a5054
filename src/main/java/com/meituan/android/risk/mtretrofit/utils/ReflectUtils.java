/*
 * Wraps Java reflection so other utilities can call classes that may not be on the classpath. It
 * covers static calls with and without typed arguments, instance calls searched up the class
 * hierarchy, declared field reads, and a system Context fetched from ActivityThread. The invoke
 * and field helpers return null on bad arguments or any reflective failure and log failures with
 * upload, so callers must treat null as unavailable. getSystemContext fails silently, and a
 * package-name check built on it falls back to false.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Calls ActivityThread.currentActivityThread() and then its getSystemContext() reflectively;
     * any failure in either step, including a null current thread, yields null.
     */
    public static Context getSystemContext() {
        Context systemContext = null;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = clazz.getMethod("currentActivityThread").invoke(clazz);
            Method getSystemContextMethod = currentActivityThread.getClass().getMethod("getSystemContext");
            systemContext = (Context) getSystemContextMethod.invoke(currentActivityThread);
        } catch (Exception e) {
            // ignore
        }
        return systemContext;
    }

    /**
     * Walks from the runtime class up to, but not including, Object, and returns the first
     * declared method with that exact name and parameter types. Because getDeclaredMethod is used,
     * non-public methods are found too. Parameter classes must match exactly, with no widening or
     * boxing.
     */
    private static Method findMethod(Object object, String methodName, Class<?>... parameterTypes) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }
        return null;
    }

    /**
     * types and args must have equal length, and an empty pair means a no-argument call. Returns
     * null when no method is found, when invoke throws (logged), or when the method returns null
     * or is void.
     */
    public static Object invokeMethod(String methodName, Object object, Class[] types, Object[] args) {
        if (object == null || TextUtils.isEmpty(methodName) || types == null || args == null || types.length != args.length) {
            return null;
        }
        try {
            Method method = findMethod(object, methodName, types);
            if (method != null) {
                return method.invoke(object, args);
            }
        } catch (Exception e) {
            RiskMtLogger.log("invokeObjectMethod", "methodName = " + methodName + ", exception = " + e.toString(), true);
        }
        return null;
    }

    /**
     * getMethod finds only public no-argument methods, inherited ones included; the class object
     * passed to invoke is ignored because the method is static.
     */
    public static Object invokeStaticMethod(String className, String methodName) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            if (method != null) {
                return method.invoke(clazz);
            }
        } catch (Exception e) {
            RiskMtLogger.log("invokeStaticMethod", className + "." + methodName + ", exception = " + e.toString(), true);
        }
        return null;
    }

    /**
     * Same as invokeStaticMethod, but looks up a public method with exactly these parameter types
     * and passes args to it.
     */
    public static Object invokeStaticMethodWithArgs(String className, String methodName, Class[] types, Object[] args) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName) || types == null || args == null || types.length != args.length) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, types);
            if (method != null) {
                return method.invoke(clazz, args);
            }
        } catch (Exception e) {
            RiskMtLogger.log("invokeStaticMethodWithParam", className + "." + methodName + ", exception = " + e.toString(), true);
        }
        return null;
    }

    /**
     * Falls back to the system Context when given null, then compares the package name with one
     * fixed value; no Context at all yields false.
     */
    public static boolean isDianpingApp(Context context) {
        if (context == null) {
            context = ReflectUtils.getSystemContext();
            if (context == null) {
                return false;
            }
        }
        if ("com.dianping.v1".equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sees only fields declared directly on the runtime class, not inherited ones, and makes the
     * field accessible first so private fields can be read.
     */
    public static Object getField(String memberName, Object object) {
        if (object == null || TextUtils.isEmpty(memberName)) {
            return null;
        }
        try {
            Field field = object.getClass().getDeclaredField(memberName);
            if (field != null) {
                field.setAccessible(true);
                return field.get(object);
            }
        } catch (Exception e) {
            RiskMtLogger.log("takeObjectField", "memberName = " + memberName + ", exception = " + e.toString(), true);
        }
        return null;
    }

}
