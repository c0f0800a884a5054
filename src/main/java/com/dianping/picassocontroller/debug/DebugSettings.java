/*
 * Global, mutable debug switches: whether debugging is enabled, and the debug host.
 */
package com.dianping.picassocontroller.debug;

public class DebugSettings {
    public static boolean enabled;
    public static String debugHost;
}
