/*
 * Holds one fixed integer resource id as a public constant.
 */
package com.meituan.ssologin;

public final class ResourceIds {

    public static final int resourceId = 2130968613;
}
