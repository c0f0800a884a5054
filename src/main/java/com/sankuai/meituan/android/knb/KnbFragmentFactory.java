/*
 * Builds KnbFragmentDelegate instances for a page type; createForActivity does not use its
 * activity argument, so both methods produce the same delegate.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;

public class KnbFragmentFactory {

    @Deprecated
    public static KnbFragmentDelegate create(int type) {
        return new KnbFragmentDelegate(type);
    }

    public static KnbFragmentDelegate createForActivity(int type, Activity activity) {
        return new KnbFragmentDelegate(type);
    }

}
