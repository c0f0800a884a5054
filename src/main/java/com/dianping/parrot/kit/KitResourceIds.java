/*
 * Exposes two array resource IDs from R, assigned once when the class loads.
 */
package com.dianping.parrot.kit;

public final class KitResourceIds {
    public static final int firstResId;
    public static final int secondResId;

    static {
        firstResId = R.array.tip_type_chat;
        secondResId = R.array.tip_type_multichat;
    }
}
