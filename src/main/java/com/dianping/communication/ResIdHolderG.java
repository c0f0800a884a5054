package com.dianping.communication;

/**
 * Compile-time constant; callers keep the old value until recompiled.
 */
public final class ResIdHolderG {

    public static final int resId = 2131820759;
}
