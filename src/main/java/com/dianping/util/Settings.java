/*
 * Holds one mutable static string, sValue, which is shared across the process and has no
 * synchronization.
 */
package com.dianping.util;

public class Settings {
    public static String sValue;

}
