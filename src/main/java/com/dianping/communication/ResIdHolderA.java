/*
 * Exposes one compile-time int constant, whose value callers copy in when they are compiled.
 */
package com.dianping.communication;

public final class ResIdHolderA {

    public static final int resId = 2131100150;
}
