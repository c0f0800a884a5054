/*
 * Exposes two compile-time int constants, whose values callers copy in when they are compiled.
 */
package com.dianping.communication;

public final class ResIdHolderB {

    public static final int resIdFirst = 2131165432;

    public static final int resIdSecond = 2131166074;
}
