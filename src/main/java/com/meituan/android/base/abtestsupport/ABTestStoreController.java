/*
 * Public pass-throughs to the package-private ABTestStore, so code outside this package can save
 * and read local values and the switcher.
 */
package com.meituan.android.base.abtestsupport;

import android.content.Context;

import java.util.Map;

public class ABTestStoreController {
    public static void saveABTest(Context context, Map<String, String> values) {
        ABTestStore.saveABTest(context,values);
    }

    public static Map<String, String> readABTest(Context context) {
        return ABTestStore.readABTest(context);
    }

    public static int getABTestStatus(Context context) {
        return ABTestStore.getABTestStatus(context);
    }
}
