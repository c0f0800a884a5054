/*
 * Declares two fixed int constants that other code can reference by name.
 */
package com.meituan.msi;

public final class MsiResourceIdsPair {
    public static final int resourceIdFirst = 2131231463;

    public static final int resourceIdSecond = 2131231470;
}
