/*
 * Holds two fixed resource id integers for the base module.
 */
package com.meituan.passport.basemodule;

public final class BaseModuleResIds {
    public static final int firstResId = 2131756934;

    public static final int secondResId = 2131756958;
}
