/*
 * Exposes two view ids from the SDK's R class as constants, assigned in a static initializer when
 * the class first loads.
 */
package com.meituan.epassport.base;

import android.support.annotation.IdRes;

public final class ResIds {

    @IdRes
    public static final int titleRes;
    @IdRes
    public static final int messageRes;

    static {
        titleRes = R.id.ep_sdk_label_title;
        messageRes = R.id.ep_sdk_label_message;
    }

}
