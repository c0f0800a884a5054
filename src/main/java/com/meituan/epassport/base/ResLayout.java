/*
 * Exposes the SDK's loading-fragment layout id as a constant assigned in a static initializer.
 */
package com.meituan.epassport.base;

import android.support.annotation.LayoutRes;

public final class ResLayout {
    @LayoutRes
    public static final int layoutRes;


    static {
        layoutRes = R.layout.ep_sdk_fragment_loading;
    }
}
