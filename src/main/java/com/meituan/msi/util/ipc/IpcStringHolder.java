/*
 * Holds one process-wide string, starting empty, that any caller can read or replace through
 * static methods.
 */
package com.meituan.msi.util.ipc;

public class IpcStringHolder {

    private static String value = "";

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        IpcStringHolder.value = value;
    }
}
